/*
 * Holds the EMV and proprietary tag values read from a card, keyed by tag hex string, and moves
 * them between processes as a Parcelable. Each getter looks up one fixed tag, and every getter
 * returns null when its tag is missing. Most getters return the raw bytes; text getters decode
 * them with the platform default charset. The map starts empty, wraps a caller's map, or is
 * rebuilt from a parcel laid out as an int count, then a string key and a byte array for each
 * entry, after the base class's data.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class CardData extends BaseParcelable {

    private static final int PARCEL_VERSION = 1;


    /**
     * The reference is final, but the map itself stays mutable: wrap stores the caller's map and
     * getEmvTags hands it out.
     */
    private final Map<String, byte[]> mEmvTags;


    /**
     * Android looks up this static CREATOR field to rebuild CardData from a parcel, including
     * inside lists and binder calls.
     */
    public static final Parcelable.Creator<CardData> CREATOR = new Parcelable.Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel source) {
            return new CardData(source);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };


    public CardData() {
        super(PARCEL_VERSION);
        mEmvTags = new HashMap<String, byte[]>();
    }

    /**
     * Factory method to create and initialize CardData from the given map of
     * EMVTag-byteArray pairs.
     * @param map key-value dictionary of EMV tags and corresponding values, which
     * represent card data. CardData holds the reference to the map without deep copying.
     * @return new instance of the CardData.
     */
    public static CardData wrap(Map<String, byte[]> map) {
        return new CardData(map);
    }

    private CardData(Map<String, byte[]> map) {
        super(PARCEL_VERSION);
        mEmvTags = map;
    }


    public String getApplicationLabel() {
        return getTagValueAsString("50");
    }

    /**
     * The returned array is the one held in the map, so writing into it changes this object's
     * data.
     */
    public byte[] getTrack1() {
        return mEmvTags.get("56");
    }

    public byte[] getTrack2() {
        return mEmvTags.get("57");
    }

    public byte[] getApplicationPan() {
        return mEmvTags.get("5A");
    }

    public String getCardholderName() {
        return getTagValueAsString("5F20");
    }

    public byte[] getApplicationExpirationDate() {
        return mEmvTags.get("5F24");
    }

    public byte[] getIssuerCountryCode() {
        return mEmvTags.get("5F28");
    }

    public byte[] getTransactionCurrencyCode() {
        return mEmvTags.get("5F2A");
    }

    public String getLanguagePreference() {
        return getTagValueAsString("5F2D");
    }

    public byte[] getServiceCode() {
        return mEmvTags.get("5F30");
    }

    public byte[] getPanSequenceNumber() {
        return mEmvTags.get("5F34");
    }

    public byte[] getApplicationInterchangeProfile() {
        return mEmvTags.get("82");
    }

    public byte[] getDedicatedFileName() {
        return mEmvTags.get("84");
    }

    public byte[] getTerminalVerificationResults() {
        return mEmvTags.get("95");
    }

    public byte[] getTransactionDate() {
        return mEmvTags.get("9A");
    }

    public byte[] getTransactionStatusInformation() {
        return mEmvTags.get("9B");
    }

    public byte[] getTransactionType() {
        return mEmvTags.get("9C");
    }

    public byte[] getAmountAuthorized() {
        return mEmvTags.get("9F02");
    }

    public byte[] getAmountOther() {
        return mEmvTags.get("9F03");
    }

    public byte[] getApplicationIdentifier() {
        return mEmvTags.get("9F06");
    }

    public byte[] getIssuerApplicationData() {
        return mEmvTags.get("9F10");
    }

    public byte[] getIssuerCodeTableIndex() {
        return mEmvTags.get("9F11");
    }

    public String getApplicationPreferredName() {
        return getTagValueAsString("9F12");
    }

    public byte[] getTerminalCountryCode() {
        return mEmvTags.get("9F1A");
    }

    public String getInterfaceDeviceSerialNumber() {
        return getTagValueAsString("9F1E");
    }

    public byte[] getApplicationCryptogram() {
        return mEmvTags.get("9F26");
    }

    public byte[] getCryptogramInformationData() {
        return mEmvTags.get("9F27");
    }

    public byte[] getTerminalCapabilities() {
        return mEmvTags.get("9F33");
    }

    public byte[] getCardholderVerificationMethodResults() {
        return mEmvTags.get("9F34");
    }

    public byte[] getTerminalType() {
        return mEmvTags.get("9F35");
    }

    public byte[] getApplicationTransactionCounter() {
        return mEmvTags.get("9F36");
    }

    public byte[] getUnpredictableNumber() {
        return mEmvTags.get("9F37");
    }

    public byte[] getAdditionalTerminalCapabilities() {
        return mEmvTags.get("9F40");
    }

    public byte[] getTransactionSequenceNumber() {
        return mEmvTags.get("9F41");
    }

    public byte[] getApplicationCurrencyCode() {
        return mEmvTags.get("9F42");
    }

    public byte[] getMcTransactionCategoryCode() {
        return mEmvTags.get("9F53");
    }

    public byte[] getUncriticalIssuerScriptResult() {
        return mEmvTags.get("DF07");
    }

    public byte[] getCriticalIssuerScriptResult() {
        return mEmvTags.get("DF08");
    }

    // Proprietary tags

    public byte[] getTrack2Encrypted() {
        return mEmvTags.get("DF1E");
    }

    public byte[] getTrack2Ksn() {
        return mEmvTags.get("DF1F");
    }

    public byte[] getApplicationExpirationDateEncrypted() {
        return mEmvTags.get("DF16");
    }


    public byte[] getPinBlockEncrypted() {
        return mEmvTags.get("DF3B");
    }

    public byte[] getPinBlockKsn() {
        return mEmvTags.get("DF3C");
    }


    public byte[] getApplicationPanEncrypted() {
        return mEmvTags.get("DF3D");
    }

    public byte[] getApplicationPanKsn() {
        return mEmvTags.get("DF3F");
    }


    public byte[] getStatusInformation() {
        return mEmvTags.get("DF42");
    }


    /**
     * Reads tag DF44 and, when maskCharacter is given, replaces every 'X' with it; for example
     * "123456XXXXXX7890" with '*' becomes "123456******7890". Passing null keeps the stored 'X'
     * characters.
     */
    public String getMaskedPan(Character maskCharacter) {
        String maskedPan = getTagValueAsString("DF44");
        if (maskedPan != null && maskCharacter != null) {
            maskedPan = maskedPan.replace('X', maskCharacter);
        }
        return maskedPan;
    }


    /**
     * Uses the unreplaced masked value; a stored value shorter than six characters makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public String getPanFirst6() {
        String maskedPan = getMaskedPan(null);
        return (maskedPan != null) ? maskedPan.substring(0, 6) : null;
    }


    /**
     * Takes the last four characters: for a sixteen-character value the substring starts at index
     * 12, and fewer than four characters makes substring throw.
     */
    public String getPanLast4() {
        String maskedPan = getMaskedPan(null);
        return (maskedPan != null) ? maskedPan.substring(maskedPan.length() - 4) : null;
    }


    public byte[] getTrack1Encrypted() {
        return mEmvTags.get("DFA102");
    }

    public byte[] getTrack1Ksn() {
        return mEmvTags.get("DFA103");
    }

    public byte[] getApplicationExpirationDateKsn() {
        return mEmvTags.get("DFA105");
    }

    public byte[] getCardVerificationCodeEncrypted() {
        return mEmvTags.get("DFA106");
    }

    public byte[] getCardVerificationCodeKsn() {
        return mEmvTags.get("DFA107");
    }

    public byte[] getCardVerificationCode() {
        return mEmvTags.get("DFA131");
    }


    /**
     * Shared by every text getter; returns null for a missing tag rather than an empty string.
     */
    private String getTagValueAsString(String emvTag) {
        byte[] value = mEmvTags.get(emvTag);
        return (value != null) ? new String(value) : null;
    }


    /**
     * Reads the count and then exactly that many key and byte-array pairs, after super(in) has
     * consumed the base class's data, so the order must mirror writeToParcel. The map is sized to
     * the count up front.
     */
    protected CardData(Parcel in) {
        super(in);
        int size = in.readInt();
        mEmvTags = new HashMap<String, byte[]>(size);
        for (int i = 0; i < size; ++i) {
            String key = in.readString();
            byte[] element = in.createByteArray();
            mEmvTags.put(key, element);
        }
    }


    /**
     * Entry order follows HashMap iteration, which the reader does not depend on because it puts
     * each pair back by key.
     */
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
     * Returns the backing map itself, not a copy.
     */
    public Map<String, byte[]> getEmvTags() {
        return mEmvTags;
    }
}
