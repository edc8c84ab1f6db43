/*
 * Carries a receiving device's name, id, address and port as one immutable value, and implements
 * Parcelable so it can travel inside an Intent extra, which is how TransferService gets the target
 * of a send. writeToParcel and CREATOR must keep the same field order, since a Parcel holds no
 * field names.
 */
package com.solviza.dev.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A device that receives files: its name, an id ("" for discovered devices, "pairing_id" and the
 * code for paired ones), its address and its port.
 */
public class Device implements Parcelable {

    private final String mName;
    private final String mUuid;
    private final InetAddress mHost;
    private final int mPort;

    public Device(String name, String uuid, InetAddress host, int port) {
        mName = name;
        mUuid = uuid;
        mHost = host;
        mPort = port;
    }

    public String getName() {
        return mName;
    }

    public InetAddress getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order the CREATOR reads them back: name, id, raw address bytes, port;
        // changing one side without the other shifts every later field.
        out.writeString(mName);
        out.writeString(mUuid);
        // mHost must not be null here; getAddress gives 4 bytes for an IPv4 address and 16 for
        // IPv6, and getByAddress picks the type back from that length.
        out.writeByteArray(mHost.getAddress());
        out.writeInt(mPort);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            try {
                // Java evaluates arguments left to right, which keeps the reads in the written
                // order. getByAddress throws UnknownHostException for a byte array of any other
                // length, and it is rethrown unchecked because createFromParcel cannot declare it.
                return new Device(in.readString(), in.readString(), InetAddress.getByAddress(in.createByteArray()), in.readInt());
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
