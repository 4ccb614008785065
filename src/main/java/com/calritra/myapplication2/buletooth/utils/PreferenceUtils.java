package com.calritra.myapplication2.buletooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calritra.myapplication2.buletooth.app.MyApp;

/**
 * The "loginInfo" preferences, the same file that MenuLeftFragment reads VEHICLE_ID and memberId from.
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final SharedPreferences sp;

    private PreferenceUtils(Context context) {
        sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils(MyApp.getInstance());
        }
        return instance;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
