/*
 * Parcelable value object that carries one encryption result across process boundaries: the
 * encrypted bytes, a KSN and an initialization vector. The base class writes and reads its own
 * versioned header before the three arrays.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;

public class EncryptedData extends BaseParcelable {
    private static final int PARCEL_VERSION = 1;

    public static final Parcelable.Creator<EncryptedData> CREATOR = new Parcelable.Creator<EncryptedData>() {
        @Override
        public EncryptedData createFromParcel(Parcel in) {
            return new EncryptedData(in);
        }

        @Override
        public EncryptedData[] newArray(int size) {
            return new EncryptedData[size];
        }
    };

    /**
     * Any of the three arrays stays null until set, and the getters return the stored reference
     * itself rather than a copy.
     */
    private byte[] mEncryptedData;
    private byte[] mKsn;
    private byte[] mInitializationVector;

    public EncryptedData() {
        super(PARCEL_VERSION);
    }

    /**
     * Reads the arrays in the same order writeToParcel writes them, after super(in) has consumed
     * the base header; changing one order without the other shifts every field.
     */
    protected EncryptedData(Parcel in) {
        super(in);
        mEncryptedData = in.createByteArray();
        mKsn = in.createByteArray();
        mInitializationVector = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(mEncryptedData);
        dest.writeByteArray(mKsn);
        dest.writeByteArray(mInitializationVector);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getEncryptedData() {
        return mEncryptedData;
    }

    public byte[] getInitializationVector() {
        return mInitializationVector;
    }

    public byte[] getKsn() {
        return mKsn;
    }

    public void setEncryptedData(byte[] encryptedData) {
        mEncryptedData = encryptedData;
    }

    public void setInitializationVector(byte[] initializationVector) {
        mInitializationVector = initializationVector;
    }

    public void setKsn(byte[] ksn) {
        mKsn = ksn;
    }
}
