/*
 * Process-wide singleton over the private "loginInfo" preferences file. Each call fetches the file
 * through MyApp's instance, so it works only after MyApp.onCreate; writes use apply, which updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.calritra.myapplication2.buletooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calritra.myapplication2.buletooth.app.MyApp;

/**
 * The "loginInfo" preferences, the same file that MenuLeftFragment reads VEHICLE_ID and memberId from.
 */
public class PreferenceUtils {

    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApp.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }
}
