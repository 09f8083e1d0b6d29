/*
 * Base for transaction requests, holding a sale id, total amount, currency id and features to
 * disable. The accessors are final, so subclasses can add fields but cannot change how these four
 * are stored. TransactionSerialiser writes and reads exactly these four through those accessors.
 */
package se.galdavel.posapplib;

import java.util.Arrays;

public abstract class TransactionRequest
{
	private String saleId;
	private long totalAmount;
	private int currencyId;
	private Enum<PaymentFeatures>[] disabledFeatures;

	public TransactionRequest()
	{
	}

	/**
	 * Lets subclasses and package classes set currency and amount at once. The sale id and
	 * disabled features stay null until their setters run.
	 */
	protected TransactionRequest(int currencyId, long totalAmount)
	{
		this.currencyId = currencyId;
		this.totalAmount = totalAmount;
	}

	/**
	 * A non-null array is copied, so later edits to the caller's array do not reach the request.
	 * Null clears the setting.
	 */
	public final void setDisabledFeatures(Enum<PaymentFeatures>[] disabledFeatures)
	{
		if (disabledFeatures != null)
			this.disabledFeatures = Arrays.copyOf(disabledFeatures, disabledFeatures.length);
		else
			this.disabledFeatures = null;
	}

	public final int getCurrencyId()
	{
		return currencyId;
	}

	public final Enum<PaymentFeatures>[] getDisabledFeatures()
	{
		return disabledFeatures;
	}

	public final String getSaleId()
	{
		return saleId;
	}

	public final long getTotalAmount()
	{
		return totalAmount;
	}

	public final void setCurrencyId(int currencyId)
	{
		this.currencyId = currencyId;
	}

	public final void setSaleId(String saleId)
	{
		this.saleId = saleId;
	}

	public final void setTotalAmount(long totalAmount)
	{
		this.totalAmount = totalAmount;
	}
}
