/*
 * Carries the system's alternate-payment response. populateMessageFromJson takes four string keys
 * from the parsed message into a private holder, and the getters and setters read and write that
 * holder. getAsJsonString turns the holder back into the trigger's JSON before the parent
 * serializes it. The holder is an inner class, so its buildToCpJson reads the values through the
 * outer getters, which point back at the same holder fields.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alternate payment response
 */

public class AlternatePaymentResponse extends CommerceTrigger {

	/**
	 * Name returned by getName for this trigger type.
	 */
	public static final String NAME = "CP_SYSTEM_RECEIVES_ALT_PAYMENT";
	/**
	 * The single holder that the getters, the setters and the JSON writer share; all four of its
	 * fields start as null.
	 */
	private AlternatePaymentHolder mAlternatePaymentHolder = new AlternatePaymentHolder();
	private static final String TAG = "AlternatePaymentResponse";

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		// The parent call comes first; the fields below are then read from getJsonObject rather
		// than from jsonObj directly.
		super.populateMessageFromJson(jsonObj);
		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {
			// All fields are read first and set only when every key is present and valid;
			// otherwise every field keeps its previous value.
			try {
				// The string is parsed directly into a BigDecimal, so "0.1" stays exactly 0.1.
				BigDecimal altApprovedAmount = new BigDecimal(jsonObject
							.getString("Alt_Approved_Amount"));
				String authCode = jsonObject.getString("Auth_Code");
				String paymentMethod = jsonObject.getString("Method_Of_Payment");
				String redeemedUnits = jsonObject.getString("Redeemed_Units");
				setAltApprovedAmount(altApprovedAmount);
				setAuthCode(authCode);
				setPaymentMethod(paymentMethod);
				setRedeemedUnits(redeemedUnits);
			} catch (JSONException | NumberFormatException e) {
				Log.w(TAG, "Unable to read alternate payment response. " + e.getMessage());
			}
		}
	}


	public BigDecimal getAltApprovedAmount() {
		return mAlternatePaymentHolder.mAltApprovedAmount;
	}

	public void setAltApprovedAmount(BigDecimal altApprovedAmount) {
		mAlternatePaymentHolder.mAltApprovedAmount = altApprovedAmount;
	}

	public String getAuthCode() {
		return mAlternatePaymentHolder.mAuthCode;
	}

	public void setAuthCode(String authCode) {
		mAlternatePaymentHolder.mAuthCode = authCode;
	}

	public String getPaymentMethod() {
		return mAlternatePaymentHolder.mPaymentMethod;
	}

	public void setPaymentMethod(String mPaymentMethod){
		mAlternatePaymentHolder.mPaymentMethod =mPaymentMethod;
	}

	public String getRedeemedUnits() {
		return mAlternatePaymentHolder.mRedeemedUnits;
	}

	public void setRedeemedUnits(String mRedeemedUnits) {
		mAlternatePaymentHolder.mRedeemedUnits = mRedeemedUnits;
	}

	@Override
	protected void setHandle(String handle) {
		super.setHandle(handle);
	}

	@Override
	protected String getAsJsonString() {
		// The trigger's JSON object is replaced before the parent call, so the string produced
		// reflects the current holder values rather than the last received payload.
		setJsonObject(mAlternatePaymentHolder.buildToCpJson());
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return AlternatePaymentResponse.NAME;
	}

	private class AlternatePaymentHolder implements ICpToJson {
		private BigDecimal mAltApprovedAmount;
		private String mAuthCode;
		private String mPaymentMethod;
		private String mRedeemedUnits;

		@Override
		public JSONObject buildToCpJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				// The amount goes out as the string of its double value, so a BigDecimal of 12.50
				// is written as "12.5".
				jsonObject.put("Alt_Approved_Amount", String.valueOf(getAltApprovedAmount().doubleValue()));
				jsonObject.put("Auth_Code", getAuthCode());
				jsonObject.put("Method_Of_Payment", getPaymentMethod());
				jsonObject.put("Redeemed_Units", getRedeemedUnits());
			} catch (JSONException e) {
				Log.w(TAG,
						"SDK Unable to put value into this object. " + e.getMessage());
			}
			return jsonObject;
		}
	}
}
