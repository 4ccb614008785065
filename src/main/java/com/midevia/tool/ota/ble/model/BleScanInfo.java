/*
 * Holds one BLE scan result: raw bytes, signal strength and whether connecting is allowed. It
 * travels between Android components as a Parcelable, and the setters return this so calls can be
 * chained.
 */
package com.midevia.tool.ota.ble.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.jl_bt_ota.util.b_2;

public class BleScanInfo implements Parcelable {
    public static final Creator<BleScanInfo> CREATOR = new BleScanInfoCreator();
    private byte[] rawData;
    private int rssi;
    /**
     * True unless set otherwise, including for instances made with the no-argument constructor.
     */
    private boolean enableConnect = true;

    /**
     * Reads fields in the order writeToParcel writes them: the byte array, the int, then a byte
     * where any non-zero value means true.
     */
    protected BleScanInfo(Parcel in) {
        rawData = in.createByteArray();
        rssi = in.readInt();
        enableConnect = in.readByte() != 0;
    }

    public BleScanInfo() {}

    public BleScanInfo setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    public BleScanInfo setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
        return this;
    }

    public BleScanInfo setRawData(byte[] rawData) {
        this.rawData = rawData;
        return this;
    }

    @Override
    public String toString() {
        return "BleScanMessage{" +
                "rawData=" + b_2.a(rawData) +
                ", rssi=" + rssi +
                ", isEnableConnect=" + enableConnect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(rawData);
        parcel.writeInt(rssi);
        parcel.writeByte((byte) (enableConnect ? 1 : 0));
    }
}
