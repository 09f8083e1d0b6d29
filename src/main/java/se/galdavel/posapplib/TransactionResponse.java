/*
 * The result of a transaction as TransactionSerialiser fills it: error code, amounts, ids,
 * receipts, denial reason and payment details. Both the full constructor and setError derive the
 * inherited success flag from whether the error is NONE. Otherwise each field is a plain value set
 * through its own setter, usually after the no-argument constructor.
 */
package se.galdavel.posapplib;

@SuppressWarnings("unused")
public class TransactionResponse extends GenericResponse
{
	private PaymentData paymentDetails;
	private String terminalId;
	private TransactionError error;
	private String saleId;
	private String transactionId;
	private int currencyId;
	private long totalAmount;
	private String merchantReceipt;
	private String cardholderReceipt;
	private DenialReasons denialReason;

	public TransactionResponse()
	{
	}

	/**
	 * Leaves terminalId, paymentDetails and denialReason unset; they can only be filled through
	 * their setters.
	 */
	public TransactionResponse(TransactionError error, String errorMessage, String saleId, String transactionId, int currencyId,
	                           long totalAmount, String merchantReceipt, String cardholderReceipt)
	{
		// Success is error == NONE, so a null error counts as failure just like any real error
		// code.
		super(error == TransactionError.NONE, errorMessage);

		this.error = error;
		this.saleId = saleId;
		this.transactionId = transactionId;
		this.currencyId = currencyId;
		this.totalAmount = totalAmount;
		this.merchantReceipt = merchantReceipt;
		this.cardholderReceipt = cardholderReceipt;
	}

	/**
	 * Keeps success in step with the code: NONE sets it true, and any other value, null included,
	 * sets it false. TransactionSerialiser may call this twice in a row to remap CARD_HAS_EXPIRED,
	 * and the second call wins.
	 */
	public void setError(TransactionError error)
	{
		this.error = error;
		setSuccess(error == TransactionError.NONE);
	}

	public String getCardholderReceipt()
	{
		return cardholderReceipt;
	}

	public int getCurrencyId()
	{
		return currencyId;
	}

	public DenialReasons getDenialReason()
	{
		return denialReason;
	}

	public TransactionError getError()
	{
		return error;
	}

	public String getMerchantReceipt()
	{
		return merchantReceipt;
	}

	public PaymentData getPaymentDetails()
	{
		return paymentDetails;
	}

	public String getSaleId()
	{
		return saleId;
	}

	public String getTerminalId()
	{
		return terminalId;
	}

	public long getTotalAmount()
	{
		return totalAmount;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setCardholderReceipt(String cardholderReceipt)
	{
		this.cardholderReceipt = cardholderReceipt;
	}

	public void setCurrencyId(int currencyId)
	{
		this.currencyId = currencyId;
	}

	public void setDenialReason(DenialReasons denialReason)
	{
		this.denialReason = denialReason;
	}

	public void setMerchantReceipt(String merchantReceipt)
	{
		this.merchantReceipt = merchantReceipt;
	}

	public void setPaymentDetails(PaymentData paymentDetails)
	{
		this.paymentDetails = paymentDetails;
	}

	public void setSaleId(String saleId)
	{
		this.saleId = saleId;
	}

	public void setTerminalId(String terminalId)
	{
		this.terminalId = terminalId;
	}

	public void setTotalAmount(long totalAmount)
	{
		this.totalAmount = totalAmount;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
}
