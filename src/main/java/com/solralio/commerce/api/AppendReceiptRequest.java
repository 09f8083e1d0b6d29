/*
 * Request that asks for HTML content to be appended to a receipt footer, either the merchant's or
 * the cardholder's. The content and footer type live in an inner holder. getAsJsonString writes
 * the holder to the payload keys "HTML" and "Type", and populateMessageFromJson fills the holder
 * back from those keys.
 */
package com.solralio.commerce.api;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppendReceiptRequest extends CommerceApi
{
    public static final String NAME = "CP_APP_REQUESTS_APPEND_RECEIPT";
    private static final String TAG = AppendReceiptRequest.class.getSimpleName();
    public static final String TYPE_MERCHANT_RECEIPT_FOOTER = "MERCHANT_RECEIPT_FOOTER";
    public static final String TYPE_CARD_HOLDER_RECEIPT_FOOTER = "CARDHOLDER_RECEIPT_FOOTER";
    /**
     * Holds all of the request's data; the getters and setters below read and write its fields
     * directly.
     */
    private AppendReceiptRequestHolder mAppendReceiptRequestHolder = new AppendReceiptRequestHolder();

    /**
     * A non-static inner class, so each holder is bound to the request instance that created it.
     */
    public class AppendReceiptRequestHolder extends CPBaseParcel implements ICpToJson
    {
        private String mContent;
        private String mType;

        @Override
        public JSONObject buildToCpJson()
        {
            JSONObject jsonObject = new JSONObject();

            try
            {
                // putOpt skips null values, so an unset content or type is left out of the JSON
                // instead of being written as null.
                jsonObject.putOpt("HTML", getContent());
                jsonObject.putOpt("Type", getType());
            }
            catch (JSONException e)
            {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }

            return jsonObject;
        }

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(JSONObject json, CPEntityType instance)
        {
            // Fills the instance passed in, or this holder when none is given; a key missing from
            // the JSON leaves the old value in place.
            AppendReceiptRequestHolder result = (null != instance) ? (AppendReceiptRequestHolder) instance : this;

            String content = json.optString("HTML", null);
            if (null != content)
            {
                result.mContent = content;
            }

            String type = json.optString("Type", null);
            if (null != type)
            {
                result.mType = type;
            }

            return (CPEntityType)result;
        }
    }

    @Override
    protected void setHandle(String _handle)
    {
        super.setHandle(_handle);
    }

    @Override
    protected void setCpAppId(String cpApId)
    {
        super.setCpAppId(cpApId);
    }

    @Override
    protected void setCpAppVersion(String cpAppVersion)
    {
        super.setCpAppVersion(cpAppVersion);
    }

    @Override
    protected String getAsJsonString()
    {
        // Rebuilds the payload from the holder on every call, which replaces anything stored
        // earlier with put().
        setJsonObject(mAppendReceiptRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(final JSONObject jsonObject)
    {
        super.populateMessageFromJson(jsonObject);
        // Reads getJsonObject() rather than the parameter, so the holder is filled from whatever
        // payload the message holds after the super call.
        mAppendReceiptRequestHolder = AppendReceiptRequestHolder.buildFromCpJson(getJsonObject(),
                AppendReceiptRequestHolder.class, mAppendReceiptRequestHolder);
    }

    public AppendReceiptRequest(final String type, final String content)
    {
        setContent(content);
        setType(type);
    }

    public void setContent(String content)
    {
        mAppendReceiptRequestHolder.mContent = content;
    }

    public String getContent()
    {
        return mAppendReceiptRequestHolder.mContent;
    }

    public void setType(String type)
    {
        mAppendReceiptRequestHolder.mType = type;
    }

    /**
     * 0 selects the cardholder footer and 1 the merchant footer; any other number leaves the type
     * unchanged.
     */
    public void setType(int receiptType)
    {
        switch (receiptType)
        {
            case 0:
                setType(TYPE_CARD_HOLDER_RECEIPT_FOOTER);
                break;
            case 1:
                setType(TYPE_MERCHANT_RECEIPT_FOOTER);
                break;
        }
    }

    public String getType()
    {
        return mAppendReceiptRequestHolder.mType;
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
