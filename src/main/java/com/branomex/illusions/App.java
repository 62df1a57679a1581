/*
 * Creates the app-wide Gson and Prefs instances once when the process starts, exposes them through
 * static getters, and then initializes the mobile ads SDK.
 */
package com.branomex.illusions;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.branomex.illusions.utils.Prefs;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

public class App extends Application {
    private static Gson mGson;
    @SuppressLint("StaticFieldLeak")
    private static Prefs mPreferences;
    @SuppressLint("StaticFieldLeak")
    private static volatile App instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the ads setup, and Application.onCreate runs before any activity is created,
        // so the static getters are non-null by the time activities read them.
        init(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    private void init(Context appContext) {
        instance = this;
        mGson = new Gson();
        mPreferences = new Prefs(appContext);
    }

    public static Gson getGson() {
        return mGson;
    }


    public static Prefs getPreferences() {
        return mPreferences;
    }

}
