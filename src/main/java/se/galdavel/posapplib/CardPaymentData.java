/*
 * Holds the card-specific details of a payment on top of what PaymentData carries: acquirer, card,
 * entry and verification details, plus nested authorisation, EMV and DCC objects.
 * CardPaymentDataSerialiser builds instances by reading each value from an Android Intent and
 * calling the setters, so every field is optional and stays null until set. Three authorisation
 * fields are kept beside the newer AuthorisationData object. Their getters are deprecated but
 * their setters are not, and the serialiser still fills both forms.
 */
package se.galdavel.posapplib;

public class CardPaymentData extends PaymentData {
    private String acquirerName;
    private String acquirerReference;

    // Deprecated; use the ones in the AuthorisationData object instead.
    private AuthorisationMethod authorisationMethod;
    private AuthorisingEntity authorisingEntity;
    private String approvalCode;

    /**
     * Replaces approvalCode, authorisationMethod and authorisingEntity for readers. Nothing in
     * this class copies values between the old fields and this object, so each must be set on its
     * own.
     */
    private AuthorisationData authorisationData;

    private String cardExpiryDate;
    private String cardName;
    /**
     * A Boolean rather than a boolean, so null can mean the value was never set;
     * CardPaymentDataSerialiser calls this setter on every read, with false as the default.
     */
    private Boolean isContactless;
    private String cardholderObscuredPan;
    private String merchantObscuredPan;
    private VerificationMethod verificationMethod;
    private PosEntryModes posEntryMode;
    private DebitCreditSelection debitCreditSelection;

    /**
     * EmvDataSerialiser leaves this null when the intent carries no AID, and DccDataSerialiser
     * leaves dccData null when no currency code is present, so callers should check both before
     * use.
     */
    private EmvData emvData;
    private DccData dccData;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public CardPaymentData() {

    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public String getAcquirerReference() {
        return acquirerReference;
    }

    /**
     * @deprecated use {@link #getAuthorisationData()} instead
     */
    @Deprecated
    public String getApprovalCode() {
        return approvalCode;
    }

    public AuthorisationData getAuthorisationData() {
        return authorisationData;
    }

    /**
     * @deprecated use {@link #getAuthorisationData()} instead
     */
    @Deprecated
    public AuthorisationMethod getAuthorisationMethod() {
        return authorisationMethod;
    }

    /**
     * @deprecated use {@link #getAuthorisationData()} instead
     */
    @Deprecated
    public AuthorisingEntity getAuthorisingEntity() {
        return authorisingEntity;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardholderObscuredPan() {
        return cardholderObscuredPan;
    }

    public DccData getDccData() {
        return dccData;
    }

    public DebitCreditSelection getDebitCreditSelection() {
        return debitCreditSelection;
    }

    public EmvData getEmvData() {
        return emvData;
    }

    public Boolean getIsContactless() {
        return isContactless;
    }

    public String getMerchantObscuredPan() {
        return merchantObscuredPan;
    }

    public PosEntryModes getPosEntryMode() {
        return posEntryMode;
    }

    public VerificationMethod getVerificationMethod() {
        return verificationMethod;
    }


    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setAcquirerReference(String acquirerReference) {
        this.acquirerReference = acquirerReference;
    }

    /**
     * Only the getter is deprecated; this setter is still how CardPaymentDataSerialiser stores the
     * approval code.
     */
    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setAuthorisationData(AuthorisationData authorisationData) {
        this.authorisationData = authorisationData;
    }

    public void setAuthorisationMethod(AuthorisationMethod authorisationMethod) {
        this.authorisationMethod = authorisationMethod;
    }

    public void setAuthorisingEntity(AuthorisingEntity authorisingEntity) {
        this.authorisingEntity = authorisingEntity;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardholderObscuredPan(String obscuredPan) {
        this.cardholderObscuredPan = obscuredPan;
    }

    public void setDccData(DccData dccData) {
        this.dccData = dccData;
    }

    public void setDebitCreditSelection(DebitCreditSelection debitCreditSelection) {
        this.debitCreditSelection = debitCreditSelection;
    }

    public void setEmvData(EmvData emvData) {
        this.emvData = emvData;
    }

    public void setIsContactless(Boolean contactless) {
        this.isContactless = contactless;
    }

    public void setMerchantObscuredPan(String merchantObscuredPan) {
        this.merchantObscuredPan = merchantObscuredPan;
    }

    public void setPosEntryMode(PosEntryModes posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public void setVerificationMethod(VerificationMethod verificationMethod) {
        this.verificationMethod = verificationMethod;
    }
}
