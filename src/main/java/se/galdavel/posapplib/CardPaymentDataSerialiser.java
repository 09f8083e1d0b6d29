/*
 * Rebuilds a CardPaymentData from the extras of an Android Intent. Each card field has its own key
 * built from the card prefix. The nested authorisation, EMV and DCC objects are handed to their
 * own serialisers, which read from the same intent under their own keys.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class CardPaymentDataSerialiser extends IntentSerialiser
{
    /**
     * Each serialiser in the package declares its own PREFIX, which keeps card keys apart from the
     * EMV and DCC keys read from the same intent.
     */
    protected static final String PREFIX = "se.galdavel.posapplib.CARDDATA_";

    private static final String ACQUIRER_NAME = PREFIX + "ACQUIRER_NAME";
    private static final String ACQUIRER_REFERENCE = PREFIX + "ACQUIRER_REFERENCE";
    private static final String AUTHORISATION_METHOD = PREFIX + "AUTHORISATION_METHOD";
    private static final String AUTHORING_ENTITY = PREFIX + "AUTHORING_ENTITY";
    private static final String APPROVAL_CODE = PREFIX + "APPROVAL_CODE";
    private static final String CARD_EXPIRY_DATE = PREFIX + "CARD_EXPIRY_DATE";
    private static final String CARD_NAME = PREFIX + "CARD_NAME";
    private static final String CONTACTLESS = PREFIX + "CONTACTLESS";
    private static final String CARDHOLDER_OBSCURED_PAN = PREFIX + "CARDHOLDER_PAN";
    private static final String MERCHANT_OBSCURED_PAN = PREFIX + "MERCHANT_PAN";
    private static final String VERIFICATION_METHOD = PREFIX + "VERIFICATION_METHOD";
    private static final String POS_ENTRY_MODE = PREFIX + "POS_ENTRY_MODE";
    private static final String DEBIT_CREDIT_SELECTION = PREFIX + "DEBIT_CREDIT_SELECTION";


    protected static CardPaymentData readFromIntent(Intent intent) {
        CardPaymentData data = new CardPaymentData();

        // The deprecated approval code, method and entity are still read and stored, so both the
        // deprecated getters and getAuthorisationData return values from one intent.
        data.setApprovalCode(getString(intent, APPROVAL_CODE));
        data.setAuthorisationMethod(getEnum(intent, AUTHORISATION_METHOD, AuthorisationMethod.class)); // deprecated
        data.setAuthorisingEntity(getEnum(intent, AUTHORING_ENTITY, AuthorisingEntity.class)); // deprecated

        data.setCardExpiryDate(getString(intent, CARD_EXPIRY_DATE));
        data.setCardName(getString(intent, CARD_NAME));
        // Passes false as the default, unlike the string reads, which take no default.
        data.setIsContactless(getBool(intent, CONTACTLESS, false));
        data.setCardholderObscuredPan(getString(intent, CARDHOLDER_OBSCURED_PAN));
        data.setMerchantObscuredPan(getString(intent, MERCHANT_OBSCURED_PAN));
        data.setVerificationMethod(getEnum(intent, VERIFICATION_METHOD, VerificationMethod.class));
        data.setAcquirerName(getString(intent, ACQUIRER_NAME));
        data.setAcquirerReference(getString(intent, ACQUIRER_REFERENCE));
        data.setPosEntryMode(getEnum(intent, POS_ENTRY_MODE, PosEntryModes.class));
        data.setDebitCreditSelection(getEnum(intent, DEBIT_CREDIT_SELECTION, DebitCreditSelection.class));

        // The EMV and DCC reads return null when their key field is absent or empty, so these two
        // setters may store null.
        data.setAuthorisationData(AuthorisationDataSerialiser.readFromIntent(intent));
        data.setEmvData(EmvDataSerialiser.readFromIntent(intent));
        data.setDccData(DccDataSerialiser.readFromIntent(intent));

        return data;
    }
}
