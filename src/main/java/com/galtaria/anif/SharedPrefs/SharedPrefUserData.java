/*
 * Persists the signed-in user's profile and some location choices in a private preferences file.
 * setUserData writes every profile field in one commit and getUserData rebuilds a new UserObject
 * from those same keys, so the key strings in both methods must stay in step. The API token and
 * the city and region settings have their own setters and getters that save each value on its own.
 */
package com.galtaria.anif.SharedPrefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtaria.anif.ObjectsClasses.UserObject;

public class SharedPrefUserData {

    private static final String PREF_NAME_USER_DATA = "userData";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPrefUserData(Context context) {
        pref = context.getSharedPreferences(PREF_NAME_USER_DATA, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * All fields are put on the shared editor first and then saved together by the single commit
     * at the end.
     */
    public void setUserData(UserObject userObject) {
        editor.putInt("userID", userObject.getUserId());
        editor.putString("phoneNumber", userObject.getPhoneNumber());
        editor.putString("email", userObject.getEmail());
        editor.putString("firstName", userObject.getFirstName());
        editor.putString("lastName", userObject.getLastName());
        editor.putString("anifCode", userObject.getAnifCode());
        editor.putString("userName", userObject.getUserName());
        editor.putString("birthDay", userObject.getBirthday());
        editor.putString("status", userObject.getStatus());
        editor.putString("TM", userObject.getTM());
        editor.putString("allTM", userObject.getAllTM());
        editor.putString("image", userObject.getImage());
        // The profile's token is stored under "apiTokenForCheck", a key separate from the
        // "apiToken" key used by setUserApiToken, so the two values are saved and read
        // independently.
        editor.putString("apiTokenForCheck", userObject.getApiToken());
        editor.putString("type", userObject.getType());
        editor.putBoolean("telnif", userObject.isTelnif());

        editor.commit();
    }

    public UserObject getUserData() {
        UserObject userObject = new UserObject();

        // If nothing was saved, the user id reads as 0, every string reads as null and telnif
        // reads as false.
        userObject.setUserId(pref.getInt("userID", 0));
        userObject.setPhoneNumber(pref.getString("phoneNumber", null));
        userObject.setEmail(pref.getString("email", null));
        userObject.setFirstName(pref.getString("firstName", null));
        userObject.setLastName(pref.getString("lastName", null));
        userObject.setAnifCode(pref.getString("anifCode", null));
        userObject.setUserName(pref.getString("userName", null));
        userObject.setBirthday(pref.getString("birthDay", null));
        userObject.setStatus(pref.getString("status", null));
        userObject.setTM(pref.getString("TM", null));
        userObject.setAllTM(pref.getString("allTM", null));
        userObject.setImage(pref.getString("image", null));
        userObject.setApiToken(pref.getString("apiTokenForCheck", null));
        userObject.setType(pref.getString("type", null));
        userObject.setTelnif(pref.getBoolean("telnif",false));

        return userObject;
    }

    public void setUserApiToken(String token) {
        editor.putString("apiToken", token);
        editor.commit();
    }

    public String getUserApiToken() {
        // Returns null until setUserApiToken has been called.
        return pref.getString("apiToken", null);
    }


    public void setUserCurentCityID(int cityID) {
        editor.putInt("city_id", cityID);
        editor.commit();
    }

    public int getUserCurentCityID() {
        // Defaults to city id 1 when no city has been saved.
        return pref.getInt("city_id", 1);
    }

    public void setUserCurentCityName(String citName) {
        editor.putString("city_name", citName);
        editor.commit();
    }

    public String getUserCurentCityName() {
        // Unlike the profile strings, the city and region names default to an empty string rather
        // than null.
        return pref.getString("city_name", "");
    }

    public void setUserCurentRegion(String regionName) {
        editor.putString("region_name", regionName);
        editor.commit();
    }

    public String getUserCurentRegionName() {
        return pref.getString("region_name", "");
    }

}
