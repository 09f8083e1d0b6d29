/*
 * Request for card data for one or more presentation methods. The chosen methods are kept in an
 * inner holder. getAsJsonString writes their enum names as a JSON array under "Card_Type", and
 * populateMessageFromJson turns such an array back into enum values, dropping names it does not
 * recognize.
 */
package com.solralio.commerce.api;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to retrieve card information for the requested card presentation methods.
 *
 * Response message
 * {@link CardDataResponse}
 *
 */
public class CardDataRequest extends CommerceApi
{
    public static final String NAME = "CP_APP_REQUESTS_CARD_DATA";
    private static final String TAG = CardDataRequest.class.getSimpleName();

    /**
     * Holds the requested methods. setCardType stores the caller's array itself, not a copy, and
     * getCardType returns that same array.
     */
    private CardDataRequestHolder mCardDataRequestHolder = new CardDataRequestHolder();


    @Override
    protected void setHandle(String _handle) {
        super.setHandle(_handle);
    }

    @Override
    protected String getAsJsonString() {
        // Rebuilds the payload from the holder each time, which discards earlier put() values. The
        // card types must be set first, because buildToCpJson reads the array's length.
        setJsonObject(mCardDataRequestHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(final JSONObject jsonObject)
    {
        super.populateMessageFromJson(jsonObject);
        mCardDataRequestHolder = CardDataRequestHolder.buildFromCpJson(getJsonObject(), CardDataRequestHolder.class, mCardDataRequestHolder);
    }

    public void setCardType(CardInformation.PresentationMethod[] cardType)
    {
        mCardDataRequestHolder.mCardType = cardType;
    }

    public CardInformation.PresentationMethod[] getCardType()
    {
        return mCardDataRequestHolder.mCardType;
    }

    public class CardDataRequestHolder extends CPBaseParcel implements ICpToJson
    {
        /**
         * Card types to retrieve. Multiple types can be requested in a single request.
         */
        private CardInformation.PresentationMethod[] mCardType;

        @Override
        public JSONObject buildToCpJson()
        {
            List<String> stringList = new ArrayList<>(getCardType().length);
            // Writes each method's name() in array order, so valueOf on the reading side gets the
            // exact constant names back.
            for (CardInformation.PresentationMethod value : getCardType())
            {
                stringList.add(value.name());
            }
            JSONArray jsonArray = new JSONArray(stringList);
            JSONObject jsonObject = new JSONObject();

            try
            {
                jsonObject.put("Card_Type", jsonArray);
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
            // Fills the instance passed in, or this holder; without a "Card_Type" array the old
            // types stay.
            CardDataRequestHolder result = (null != instance) ? (CardDataRequestHolder) instance : this;
            JSONArray cardType = json.optJSONArray("Card_Type");
            if (null != cardType)
            {
                List<CardInformation.PresentationMethod> presentationMethods = new ArrayList<>(cardType.length());
                for (int i = 0; i < cardType.length(); ++i)
                {
                    // A slot for which optString gives no string is skipped.
                    String presentationMethod = cardType.optString(i, null);
                    if (presentationMethod != null)
                    {
                        // valueOf needs the exact enum name. An unknown name is logged and
                        // skipped.
                        try
                        {
                            presentationMethods.add(CardInformation.PresentationMethod.valueOf(presentationMethod));
                        }
                        catch (IllegalArgumentException e)
                        {
                            Log.w(TAG, "SDK Unknown presentation method skipped. ", e);
                        }
                    }
                }
                // Keeps the JSON order. An empty array, or one whose names are all unknown, gives
                // an empty array rather than null; for example, three names of which one is not a
                // constant give a two-element array.
                result.mCardType = presentationMethods.toArray(new CardInformation.PresentationMethod[0]);
            }

            return (CPEntityType)result;
        }
    }

    @Override
    protected void setCpAppId( String cpApId ) {
        super.setCpAppId(cpApId);
    }

    @Override
    protected void setCpAppVersion( String cpAppVersion ) {
        super.setCpAppVersion(cpAppVersion);
    }


    @Override
    public String getName()
    {
        return NAME;
    }
}
