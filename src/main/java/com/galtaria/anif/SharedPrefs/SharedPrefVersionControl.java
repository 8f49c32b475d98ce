/*
 * Tracks whether the app has launched before and which version code was last saved, using a
 * private preferences file.
 */
package com.galtaria.anif.SharedPrefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefVersionControl {

    private static final String PREF_NAME_VERSION_CONTROL = "versionControl";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    @SuppressLint("CommitPrefEdits")
    public SharedPrefVersionControl(Context context) {
        pref = context.getSharedPreferences(PREF_NAME_VERSION_CONTROL, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Only ever writes false; nothing in this class sets the flag back to true.
     */
    public void setItsFirstAppLuanch() {

        editor.putBoolean("itsFirstLaunch", false);
        editor.commit();

    }

    public boolean getItsFirstAppLaunch() {
        // Reads true until setItsFirstAppLuanch has run once.
        return pref.getBoolean("itsFirstLaunch", true);
    }

    public void setVersionData(int versionCode) {
        editor.putInt("lastVersion", versionCode);
        editor.commit();

    }


    public int getVersionData() {


        // Returns 0 when no version code has been saved.
        return pref.getInt("lastVersion", 0);
    }
}
