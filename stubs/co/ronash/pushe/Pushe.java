/*
 * Stand-in for the Pushe push-notification service (co.ronash.pushe.Pushe), which is not served
 * here. It only remembers, in the app's preferences, that it was initialised.
 */
package co.ronash.pushe;

import android.content.Context;

/**
 * Push-notification service stand-in: keeps whether initialize has run.
 */
public class Pushe {

    private static final String PREF_NAME = "pushe";

    public static boolean isPusheInitialized(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("initialized", false);
    }

    public static void initialize(Context context, boolean showDialog) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("initialized", true).commit();
    }
}
