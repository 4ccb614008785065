/*
 * Each helper looks up a public no-argument method by name on btClass and invokes it on the
 * device, unboxing its Boolean result. A missing method or a call that throws reaches the caller
 * as the declared Exception.
 */
package com.calritra.myapplication2.buletooth.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the device's createBond and removeBond through the given class by reflection.
 */
public class BluetoothBondUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(device);
    }
}
