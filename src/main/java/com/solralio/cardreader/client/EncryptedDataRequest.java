/*
 * Builds and transports a request describing which tags the card reader should encrypt and how.
 * addTag appends each tag's bytes followed by an encoded length field to a growing buffer, and
 * setDataOptions stores a mask of processing options. The buffer and mask travel through a Parcel
 * after the base class's versioned header, and getTagList returns a fresh copy of the buffer.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EncryptedDataRequest extends BaseParcelable {
    /**
     * Each option is a distinct bit, so several can be combined with bitwise OR into the value
     * given to setDataOptions.
     */
    public static final int ENCRYPTION_OPTION_DATA_PADDING_00 = 0x01;
    public static final int ENCRYPTION_OPTION_DATA_PADDING_FF = 0x02;
    public static final int ENCRYPTION_OPTION_TRUNCATE_PAN = 0x04;
    public static final int ENCRYPTION_OPTION_ADD_EMPTY_TAGS = 0x08;
    public static final int ENCRYPTION_OPTION_TRUNCATE = 0x10;
    public static final int ENCRYPTION_OPTION_CONCATENATE = 0x20;

    private static final int PARCEL_VERSION = 1;
    private static final String TAG = "EncryptedDataRequest";

    public static final Parcelable.Creator<EncryptedDataRequest> CREATOR = new Parcelable.Creator<EncryptedDataRequest>() {
        @Override
        public EncryptedDataRequest createFromParcel(Parcel in) {
            return new EncryptedDataRequest(in);
        }

        @Override
        public EncryptedDataRequest[] newArray(int size) {
            return new EncryptedDataRequest[size];
        }
    };

    /**
     * Holds tag and length bytes in the order addTag is called; a repeated tag is appended again,
     * not merged.
     */
    private ByteArrayOutputStream mTagList;
    private int mDataOptions;

    public EncryptedDataRequest() {
        super(PARCEL_VERSION);
        mTagList = new ByteArrayOutputStream();
    }

    /**
     * Mirrors writeToParcel, tag bytes first and then the option int; if the write fails it is
     * only logged, the tag list stays empty, and the options are still read.
     */
    protected EncryptedDataRequest(Parcel in) {
        super(in);
        mTagList = new ByteArrayOutputStream();
        try {
            mTagList.write(in.createByteArray());
        } catch (IOException ioe) {
            Log.e(TAG, "error constructing EncryptedDataRequest from Parcel", ioe);
        }
        mDataOptions = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(mTagList.toByteArray());
        dest.writeInt(mDataOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getTagList() {
        return mTagList.toByteArray();
    }

    public void addTag(String tag, int lengthFieldSize) {
        // Out-of-range sizes are rejected before anything is written, so a rejected call leaves
        // the buffer unchanged.
        if (lengthFieldSize < 0 || lengthFieldSize > 0xFFFF) {
            Log.e(TAG, "addTag: invalid length " + lengthFieldSize);
            return;
        }
        try {
            mTagList.write(StringUtils.hexStringToByteArray(tag));
            // BER-TLV length encoding: long form (0x81/0x82 prefix) above 127
            if (lengthFieldSize > 255) {
                // Sizes 256 to 65535 take three bytes, high byte first: 300 becomes 0x82 0x01
                // 0x2C.
                mTagList.write(0x82);
                mTagList.write((lengthFieldSize >> 8) & 0xFF);
                mTagList.write(lengthFieldSize & 0xFF);
            } else if (lengthFieldSize > 127) {
                // Sizes 128 to 255 take two bytes, so 200 becomes 0x81 0xC8, while 0 to 127 fit in
                // one byte, such as 100 as 0x64.
                mTagList.write(0x81);
                mTagList.write((byte) lengthFieldSize);
            } else {
                mTagList.write((byte) lengthFieldSize);
            }
        } catch (IOException ioe) {
            Log.e(TAG, "addTag: error adding tag", ioe);
        }
    }

    public int getDataOptions() {
        return mDataOptions;
    }

    public void setDataOptions(int dataOptions) {
        mDataOptions = dataOptions;
    }
}
