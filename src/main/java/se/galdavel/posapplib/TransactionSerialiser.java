/*
 * Converts transaction requests and responses to and from Intent extras. A TRANSACTION_TYPE string
 * selects the subtype: purchases go through PurchaseTransactionSerialiser, while refunds and cash
 * advances are plain new objects. Once the subtype exists, the shared fields are written or read
 * under fixed keys. For responses, a PAYMENT_METHOD string then picks which serialiser fills the
 * payment details. The writer and both readers must agree on every key and type string.
 */
package se.galdavel.posapplib;

import android.content.Intent;

abstract class TransactionSerialiser extends IntentSerialiser
{
	private static final String CURRENCY = "se.galdavel.posapplib.CURRENCY";
	private static final String TOTAL_AMOUNT = "se.galdavel.posapplib.TOTAL_AMOUNT";
	private static final String MERCHANT_RECEIPT = "se.galdavel.posapplib.MERCHANT_RECEIPT";
	private static final String CARDHOLDER_RECEIPT = "se.galdavel.posapplib.CARDHOLDER_RECEIPT";
	private static final String SALE_ID = "se.galdavel.posapplib.SALE_ID";
	private static final String TRANSACTION_ID = "se.galdavel.posapplib.TRANSACTION_ID";
	private static final String PAYMENT_FEATURES = "se.galdavel.posapplib.PAYMENT_FEATURES";
	private static final String DENIAL_REASON = "se.galdavel.posapplib.DENIAL_REASON";
	private static final String PAYMENT_METHOD = "se.galdavel.posapplib.PAYMENT_METHOD";
	private static final String ERROR = "se.galdavel.posapplib.ERROR";
	private static final String ERROR_MESSAGE = "se.galdavel.posapplib.ERROR_MESSAGE";
	private static final String TRANSACTION_TYPE = "se.galdavel.posapplib.TRANSACTION_TYPE";

	static void writeRequestToIntent(TransactionRequest requestData, Intent data)
	{
		// The type tag is chosen by runtime class, and only purchases get extra fields from
		// PurchaseTransactionSerialiser. A request of any other class writes no TRANSACTION_TYPE
		// extra at all.
		if (requestData instanceof PurchaseRequest)
		{
			put(data, TRANSACTION_TYPE, TransactionTypes.PURCHASE);
			PurchaseTransactionSerialiser.writeRequestToIntent((PurchaseRequest)requestData, data);
		}
		else if (requestData instanceof RefundRequest)
		{
			put(data, TRANSACTION_TYPE, TransactionTypes.REFUND);
		}
		else if (requestData instanceof CashAdvanceRequest)
		{
			put(data, TRANSACTION_TYPE, TransactionTypes.CASH_ADVANCE);
		}

		// These shared fields are written for every request class, after the type-specific block.
		put(data, CURRENCY, requestData.getCurrencyId());
		put(data, TOTAL_AMOUNT, requestData.getTotalAmount());
		put(data, PAYMENT_FEATURES, (PaymentFeatures[])requestData.getDisabledFeatures());
		// A null sale id is written as "", so the SALE_ID extra always holds a string.
		put(data, SALE_ID, requestData.getSaleId() == null ? "" : requestData.getSaleId());
	}

	protected static TransactionRequest readRequestFromIntent(Intent data)
	{
		TransactionRequest request;

		// A switch on a String throws NullPointerException when the value is null, so the type tag
		// must be present in the Intent.
		String transactionType = getString(data, TRANSACTION_TYPE);

		switch (transactionType)
		{
			case TransactionTypes.PURCHASE:
				request = PurchaseTransactionSerialiser.readRequestFromIntent(data);
				break;
			case TransactionTypes.REFUND:
				request = new RefundRequest();
				break;
			case TransactionTypes.CASH_ADVANCE:
				request = new CashAdvanceRequest();
				break;
			default:
				// An unrecognised type string yields null, and the shared fields below are
				// skipped.
				request = null;
				break;
		}

		if (request != null)
		{
			// A missing currency or amount falls back to 0. The feature array goes through
			// setDisabledFeatures, which copies it.
			request.setCurrencyId(getInt(data, CURRENCY, 0));
			request.setSaleId(getString(data, SALE_ID));
			request.setTotalAmount(getLong(data, TOTAL_AMOUNT, (long)0));
			request.setDisabledFeatures(getEnumArray(data, PAYMENT_FEATURES, PaymentFeatures.class));
		}

		return request;
	}

	static TransactionResponse readResponseFromIntent(Intent data)
	{
		TransactionResponse response;

		// As in readRequestFromIntent, a null type string makes the switch throw
		// NullPointerException.
		String transactionType = getString(data, TRANSACTION_TYPE);

		switch (transactionType)
		{
			case TransactionTypes.PURCHASE:
				response = PurchaseTransactionSerialiser.readResponseFromIntent(data);
				break;
			case TransactionTypes.REFUND:
				response = new RefundResponse();
				break;
			case TransactionTypes.CASH_ADVANCE:
				response = new CashAdvanceResponse();
				break;
			default:
				// Unlike the request reader, an unknown type still produces a base
				// TransactionResponse, so the shared fields below are read anyway.
				response = new TransactionResponse();
				break;
		}

		if (response != null)
		{
			// setError also sets the inherited success flag, so the decoded code alone decides
			// success.
			response.setError(getEnum(data, ERROR, TransactionError.class));

			// Calling setError a second time overwrites the code. Success stays false, because
			// neither value is NONE.
			if (response.getError() == TransactionError.CARD_HAS_EXPIRED)
				response.setError(TransactionError.INVALID_CARD);

			response.setErrorMessage(getString(data, ERROR_MESSAGE));
			response.setCurrencyId(getInt(data, CURRENCY, 0));
			response.setSaleId(getString(data, SALE_ID));
			response.setTotalAmount(getLong(data, TOTAL_AMOUNT, (long)0));
			response.setTransactionId(getString(data, TRANSACTION_ID));
			response.setMerchantReceipt(getString(data, MERCHANT_RECEIPT));
			response.setCardholderReceipt(getString(data, CARDHOLDER_RECEIPT));
			response.setDenialReason(getEnum(data, DENIAL_REASON, DenialReasons.class));

			// "CARD" and "ALTERNATIVE_PAYMENT_METHOD" pick the matching serialiser. A missing
			// method or any other value leaves the payment details as they were.
			String paymentType = getString(data, PAYMENT_METHOD);

			if (paymentType != null)
			{
				switch (paymentType)
				{
					case "CARD":
						response.setPaymentDetails(CardPaymentDataSerialiser.readFromIntent(data));
						break;
					case "ALTERNATIVE_PAYMENT_METHOD":
						response.setPaymentDetails(AlternativePaymentDataSerialiser.readFromIntent(data));
						break;
				}
			}
		}

		return response;
	}
}
