/*
 * Carries one card application's EMV tag values, keyed by tag hex string, as a Parcelable, and
 * text getters decode bytes with the platform default charset. After the base class's data, the
 * parcel holds an int count, then a string key and a byte array for each entry. The Parcel
 * constructor reads in that same order, so it and writeToParcel must change together.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class ApplicationInfo extends BaseParcelable {

    private static final int PARCEL_VERSION = 1;
    
    /**
     * Keys such as "9F06" map to raw tag bytes; a getter returns null when its key is absent.
     */
    private final Map<String, byte[]> mEmvTags;

    
    public static final Parcelable.Creator<ApplicationInfo> CREATOR = new Parcelable.Creator<ApplicationInfo>() {
        @Override
        public ApplicationInfo createFromParcel(Parcel source) {
            return new ApplicationInfo(source);
        }

        @Override
        public ApplicationInfo[] newArray(int size) {
            return new ApplicationInfo[size];
        }
    };

    
    public ApplicationInfo() {
        super(PARCEL_VERSION);
        mEmvTags = new HashMap <String, byte[]>();
    }

    
    public String getApplicationLabel() {
        return getTagValueAsString("50");
    }

    
    public String getLanguagePreference() {
        return getTagValueAsString("5F2D");
    }

    
    public byte[] getApplicationIdentifier() {
        return mEmvTags.get("9F06");
    }


    
    private String getTagValueAsString(String emvTag) {
        byte[] value = mEmvTags.get(emvTag);
        return (value != null) ? new String(value) : null;
    }

    
    /**
     * super(in) must run first so the base class consumes its own fields before the entry count is
     * read.
     */
    protected ApplicationInfo(Parcel in) {
        super(in);
        int size = in.readInt();
        mEmvTags = new HashMap <String, byte[]> (size);
        for (int i = 0; i < size; ++i) {
            String key = in.readString();
            byte[] element = in.createByteArray();
            mEmvTags.put(key, element);
        }
    }

    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mEmvTags.size());
        for (Map.Entry<String, byte[]> entry : mEmvTags.entrySet()) {
            out.writeString(entry.getKey());
            out.writeByteArray(entry.getValue());
        }
    }

    
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns the live map, so changes made through it show in every getter and in the next
     * writeToParcel.
     */
    public Map<String, byte[]> getEmvTags() {
        return mEmvTags;
    }
}
