/*
 * Response to an append-receipt request, filled from an incoming payload. populateMessageFromJson
 * reads the "Result" and "Error_Description" keys into a holder, and the two getters return them.
 * Its holder has no buildToCpJson, so the holder's fields are set only from JSON.
 */
package com.solralio.commerce.api;

import com.solralio.utilities.CPBaseParcel;

import org.json.JSONObject;

public class AppendReceiptResponse extends CommerceApi
{
    public static final String NAME = "CP_APP_RECEIVES_APPEND_RECEIPT";
    private AppendReceiptResponseHolder mAppendReceiptResponseHolder = new AppendReceiptResponseHolder();

    public static class AppendReceiptResponseHolder extends CPBaseParcel
    {
        private APIResult mResult;
        private String mErrorDescription;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(JSONObject json, CPEntityType instance)
        {
            // Fills the instance passed in, or this holder. An absent key keeps the earlier value,
            // so a response with neither key returns null from both getters.
            AppendReceiptResponseHolder result = (null != instance) ? (AppendReceiptResponseHolder) instance : this;
            String apiResult = json.optString("Result", null);

            if (null != apiResult)
            {
                result.mResult = APIResult.parseString(apiResult);
            }

            String errorDescription = json.optString("Error_Description", null);

            if (null != errorDescription)
            {
                result.mErrorDescription = errorDescription;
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
    protected void populateMessageFromJson(final JSONObject jsonObject)
    {
        super.populateMessageFromJson(jsonObject);
        // Replaces the holder with what buildFromCpJson returns, read from the stored payload
        // rather than the parameter.
        mAppendReceiptResponseHolder = AppendReceiptResponseHolder.buildFromCpJson(getJsonObject(),
                AppendReceiptResponseHolder.class, mAppendReceiptResponseHolder);
    }

    /**
     * Whether the receipt was processed successfully.
     * @return APIResult
     */
    public APIResult getResult()
    {
        // Null until a payload that contains "Result" has been parsed.
        return mAppendReceiptResponseHolder.mResult;
    }

    /**
     * Short error description.
     * @return String
     */
    public String getErrorDescription()
    {
        return mAppendReceiptResponseHolder.mErrorDescription;
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
