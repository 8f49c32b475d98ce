/*
 * Saves and reads a single login flag in a private SharedPreferences file, so the flag lasts
 * across app restarts.
 */
package com.galtaria.anif.SharedPrefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

//responsible for making check-in or log in status

public class SharedPrefLoginStatus {

    private static final String PREF_NAME_LOGIN = "loginPref";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPrefLoginStatus(Context context) {
        pref = context.getSharedPreferences(PREF_NAME_LOGIN, Context.MODE_PRIVATE);
        // One editor is made here and reused by every setter, which is why the lint warning about
        // an uncommitted edit is suppressed.
        editor = pref.edit();
    }


    public void setIsLogin(boolean status) {
        editor.putBoolean("isLogin", status);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    public boolean getIsLogin() {
        // Reads false if the flag was never saved.
        return pref.getBoolean("isLogin", false);

    }


}
