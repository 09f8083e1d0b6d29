/*
 * Holds the amounts the system reports once a transaction amount is finalized: the currency plus
 * the initial, adjusted, gratuity, final and already-approved amounts.
 * AmountFinalizedHolder.buildFromCpJson reads incoming JSON into a holder that the getters and
 * setters share. getAsJsonString writes that holder back out through buildToCpJson, replacing the
 * trigger's JSON before the parent serializes it. Amounts travel as strings in both directions and
 * are kept as BigDecimal in between.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains and manages access to amount finalized notification data
 */
public class AmountFinalizedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_AMOUNT_FINALIZED";
	/**
	 * The holder behind every accessor; populateMessageFromJson replaces it with the instance the
	 * builder returns.
	 */
	private AmountFinalizedHolder mAmountFinalizedHolder = new AmountFinalizedHolder();
	private static final String TAG = "AmountFinalizedNotification";

	public String getCurrency() {
		return mAmountFinalizedHolder.mCurrency;
	}

	public void setCurrency(String currency) {
		this.mAmountFinalizedHolder.mCurrency = currency;
	}

	public BigDecimal getInitialAmount() {
		return mAmountFinalizedHolder.mInitialAmount;
	}

	public void setInitialAmount(BigDecimal initialAmount) {
		this.mAmountFinalizedHolder.mInitialAmount = initialAmount;
	}

	public BigDecimal getAdjustedAmount() {
		return mAmountFinalizedHolder.mAdjustedAmount;
	}

	public void setAdjustedAmount(BigDecimal adjustedAmount) {
		this.mAmountFinalizedHolder.mAdjustedAmount = adjustedAmount;
	}

	public BigDecimal getGratuityAmount() {
		return mAmountFinalizedHolder.mGratuityAmount;
	}

	public void setGratuityAmount(BigDecimal gratuityAmount) {
		this.mAmountFinalizedHolder.mGratuityAmount = gratuityAmount;
	}

	public BigDecimal getFinalAmount() {
		return mAmountFinalizedHolder.mFinalAmount;
	}

	public void setFinalAmount(BigDecimal finalAmount) {
		this.mAmountFinalizedHolder.mFinalAmount = finalAmount;
	}

	public BigDecimal getAlreadyApprovedAmount() {
		return mAmountFinalizedHolder.mAlreadyApprovedAmount;
	}

	public void setAlreadyApprovedAmount(BigDecimal alreadyApprovedAmount) {
		this.mAmountFinalizedHolder.mAlreadyApprovedAmount = alreadyApprovedAmount;
	}

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		// The current holder is passed as the object to fill, so keys absent from this message
		// keep the values set earlier by setters or by a previous message.
		mAmountFinalizedHolder = AmountFinalizedHolder.buildFromCpJson(getJsonObject(),
				AmountFinalizedHolder.class, mAmountFinalizedHolder);
	}

	@Override
	protected String getAsJsonString() {
		// Must run before the parent call so the serialized string is built from the holder and
		// not from the last received payload.
		setJsonObject(mAmountFinalizedHolder.buildToCpJson());
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return AmountFinalizedNotification.NAME;
	}

	/**
	 * Extends CPBaseParcel so that populateMessageFromJson can build it through buildFromCpJson
	 * with its class; the CP_FIELD constants are the key names used both when reading and when
	 * writing.
	 */
	public static class AmountFinalizedHolder extends CPBaseParcel
			implements ICpToJson {
		private static final String CP_FIELD_CURRENCY = "Currency";
		private static final String CP_FIELD_INITIAL_AMOUNT = "Initial_Amount";
		private static final String CP_FIELD_ADJUSTED_AMOUNT = "Adjusted_Amount";
		private static final String CP_FIELD_GRATUITY_AMOUNT = "Gratuity_Amount";
		private static final String CP_FIELD_FINAL_AMOUNT = "Final_Amount";
		private static final String CP_FIELD_ALREADY_APPROVED_AMOUNT = "Already_Approved_Amount";
		private String mCurrency;
		private BigDecimal mInitialAmount;
		private BigDecimal mAdjustedAmount;
		private BigDecimal mGratuityAmount;
		private BigDecimal mFinalAmount;
		private BigDecimal mAlreadyApprovedAmount;

		@Override
		public JSONObject buildToCpJson() {
			JSONObject jsonObj = new JSONObject();
			try {
				// In org.json, putting a null value removes the key, so an unset currency or
				// amount is left out of the output instead of being written as null.
				jsonObj.put(CP_FIELD_CURRENCY, mCurrency);
				// Each amount is written as the string of its double value; for example, an
				// initial amount of 20.00 becomes "20.0".
				jsonObj.put(CP_FIELD_INITIAL_AMOUNT,
						mInitialAmount != null ? String.valueOf(mInitialAmount
								.doubleValue()) : null);
				jsonObj.put(CP_FIELD_ADJUSTED_AMOUNT,
						mAdjustedAmount != null ? String.valueOf(mAdjustedAmount
								.doubleValue()) : null);
				jsonObj.put(CP_FIELD_GRATUITY_AMOUNT,
						mGratuityAmount != null ? String.valueOf(mGratuityAmount
								.doubleValue()) : null);
				jsonObj.put(CP_FIELD_FINAL_AMOUNT,
						mFinalAmount != null ? String.valueOf(mFinalAmount
								.doubleValue()) : null);
				jsonObj.put(CP_FIELD_ALREADY_APPROVED_AMOUNT,
						mAlreadyApprovedAmount != null ? String
								.valueOf(mAlreadyApprovedAmount.doubleValue())
								: null);
			} catch (JSONException e) {
				Log.w(TAG,
						"SDK Unable to put value into this object. " + e.getMessage());
			}
			return jsonObj;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
				JSONObject src, CPEntityType recycledEntityType) {

			// Fills the recycled holder when one is given and otherwise this instance; the filled
			// object is the one returned.
			AmountFinalizedHolder amountFinalizedHolder = this;
			if (recycledEntityType != null) {
				amountFinalizedHolder = (AmountFinalizedHolder) recycledEntityType;
			}

			// A missing key gives null here, and a null leaves the field as it was, so each field
			// is overwritten only when its key appears; for example, a message carrying just
			// Final_Amount updates mFinalAmount and leaves the other five fields untouched.
			String currency = src.optString(CP_FIELD_CURRENCY, null);
			if (currency != null) {
				amountFinalizedHolder.mCurrency = currency;
			}

			String initial = src.optString(CP_FIELD_INITIAL_AMOUNT, null);
			if (initial != null) {
				amountFinalizedHolder.mInitialAmount = ConversionUtility.parseAmount(initial);
			}

			String adjusted = src.optString(CP_FIELD_ADJUSTED_AMOUNT, null);
			if (adjusted != null) {
				amountFinalizedHolder.mAdjustedAmount = ConversionUtility.parseAmount(adjusted);
			}

			String gratuity = src.optString(CP_FIELD_GRATUITY_AMOUNT, null);
			if (gratuity != null) {
				amountFinalizedHolder.mGratuityAmount = ConversionUtility.parseAmount(gratuity);
			}

			String finl = src.optString(CP_FIELD_FINAL_AMOUNT, null);
			if (finl != null) {
				amountFinalizedHolder.mFinalAmount = ConversionUtility.parseAmount(finl);
			}

			String approved = src.optString(CP_FIELD_ALREADY_APPROVED_AMOUNT, null);
			if (approved != null) {
				amountFinalizedHolder.mAlreadyApprovedAmount = ConversionUtility.parseAmount(approved);
			}

			return (CPEntityType) amountFinalizedHolder;
		}
	}
}
