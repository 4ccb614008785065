/*
 * Application that stores itself in a static field when created, so code with no Context, such as
 * PreferenceUtils, can reach it; getInstance returns null until onCreate has run.
 */
package com.calritra.myapplication2.buletooth.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Asks the system for the default adapter on every call; nothing is cached here.
     */
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
