/*
 * Reads and writes the app's settings in a private SharedPreferences file named illusions.
 */
package com.branomex.illusions.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class Prefs {
    private final SharedPreferences mSharedPreferences;

    public Prefs(Context context) {
        mSharedPreferences = context.getSharedPreferences("illusions", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public boolean isSound() {
        // Sound stays on until it is turned off.
        return mSharedPreferences.getBoolean("KEY_SOUND", true);
    }

    public void setSound(boolean sound) {
        // apply updates memory at once and writes to disk in the background, so the next read
        // already sees the new value.
        mSharedPreferences.edit().putBoolean("KEY_SOUND", sound).apply();
    }

    public boolean getPremium() {
        return mSharedPreferences.getBoolean("KEY_PREMIUM", false);
    }

    public void setPremium(boolean premium) {
        mSharedPreferences.edit().putBoolean("KEY_PREMIUM", premium).apply();
    }

    public String getLanguage() {
        // With no saved language, the device's current default language is returned, read again on
        // each call.
        return mSharedPreferences.getString("KEY_LANGUAGE", Locale.getDefault().getLanguage());
    }
}
