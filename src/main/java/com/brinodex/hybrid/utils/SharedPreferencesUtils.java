/*
 * Stores and reads the last used address and port in the private "history" preferences of the
 * given activity.
 */
package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    Activity activity;

    public SharedPreferencesUtils(Activity activity) {
        this.activity = activity;
    }

    public void saveLast(String address, String port) {
        SharedPreferences preferences = activity.getSharedPreferences("history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastIP", address);
        editor.putString("lastPort", port);
        // commit writes synchronously, and its success flag is not checked.
        editor.commit();
    }

    public String getLast(String key) {
        SharedPreferences preferences = activity.getSharedPreferences("history", Context.MODE_PRIVATE);
        String value = "";
        if (key.equals("lastIP"))
            value = preferences.getString(key, "192.168.1.1");
        else if (key.equals("lastPort"))
            value = preferences.getString(key, "3000");
        return value;
    }
}
