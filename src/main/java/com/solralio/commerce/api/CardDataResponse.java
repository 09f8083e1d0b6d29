package com.solralio.commerce.api;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.utilities.CPBaseParcel;

import org.json.JSONObject;

/**
 * Response receive from the request made with {@link CardDataRequest}
 *
 * Properties getters
 * {@link #getResult()}, {@link #getErrorDescription()},
 * {@link #getCardType()}, {@link #getCardHolderName()}, {@link #getCardTrack1()}, {@link #getCardTrack2()},
 * {@link #getCardTrack3()}, {@link #getCardPAN()}, {@link #getCardExpiry()}, {@link #getCardStatus()}
 * {@link #getCardInformation()}.
 *
 */
public class CardDataResponse extends CommerceApi {

    public static final String NAME = "CP_APP_RECEIVES_CARD_DATA";
    /**
     * Replaced on each populate with the instance the parser returns. The card getters return null
     * while it holds no CardInformation.
     */
    private CardDataResponseHolder        mCardDataResponseHolder = new CardDataResponseHolder();

    /**
     * Fields are only ever filled from incoming JSON, since this holder defines no buildToCpJson.
     */
    public static class CardDataResponseHolder extends CPBaseParcel {

        private APIResult result;
        private String errorDescription;
        private CardInformation cardInformation;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(JSONObject json, CPEntityType instance)
        {
            CardDataResponseHolder result = (null != instance) ? (CardDataResponseHolder) instance : this;
            // Result and Error_Description are optional. A missing key keeps the earlier value,
            // which is null for a fresh holder.
            String apiResult = json.optString("Result", null);
            if (null != apiResult)
            {
                result.result = APIResult.parseString(apiResult);
            }

            String errorDescription = json.optString("Error_Description", null);
            if (null != errorDescription)
            {
                result.errorDescription = errorDescription;
            }

            // Card fields are read from the same top-level object as Result, not from a nested
            // one. The existing CardInformation is passed as the instance to fill.
            result.cardInformation = CardInformation.buildFromCpJson(json, CardInformation.class, result.cardInformation);
            return (CPEntityType)result;
        }
    }

    @Override
    protected void setHandle(String _handle) {
        super.setHandle(_handle);
    }


    /**
     * Whether the card data request was processed successfully.
     * @return APIResult
     */
    public APIResult getResult()
    {
        // Null when no payload with a Result key has been parsed.
        return mCardDataResponseHolder.result;
    }

    /**
     * Short error description.
     * @return String
     */
    public String getErrorDescription()
    {
        // Set only when the payload carried Error_Description, otherwise null.
        return mCardDataResponseHolder.errorDescription;
    }

    /**
     * Type of card that user presented to retrieve the card data.
     * {@link CardInformation.PresentationMethod}
     */
    public CardInformation.PresentationMethod getCardType() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getPresentationMethod() : null; }

    /** Cardholder name from card data */
    public String getCardHolderName() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardHolderName() : null; }

    /** Card track 1 from card data */
    public String getCardTrack1() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardTrack1() : null; }

    /** Card track 2 from card data */
    public String getCardTrack2() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardTrack2() : null; }

    /** Card track 3 from card data */
    public String getCardTrack3() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardTrack3() : null; }

    /** The primary account number assigned to the payment card by an issuer */
    public String getCardPAN() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardPan() : null; }

    /** PAN last 4 digits*/
    public String getPanLast4() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getPanLast4() : null; }

    /** The expiration date printed on the payment card */
    public String getCardExpiry() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardExpiry() : null; }

    /** The PAN_Handle property of CardInformation */
    public String getPANHandle() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getPanHandle() : null; }

    /** Card status */
    public String getCardStatus() { return (null != mCardDataResponseHolder.cardInformation) ? mCardDataResponseHolder.cardInformation.getCardStatus() : null; }

    /** Card information entity containing mapping to a Card Data Response */
    public CardInformation getCardInformation() {return mCardDataResponseHolder.cardInformation; }

    @Override
    protected void populateMessageFromJson(final JSONObject jsonObject)
    {
        super.populateMessageFromJson(jsonObject);
        // Parses the stored JSON object, not the argument, into the current holder.
        mCardDataResponseHolder = CardDataResponseHolder.buildFromCpJson(getJsonObject(), CardDataResponseHolder.class, mCardDataResponseHolder);
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
