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

	public static final String NAME = "CP_SYSTEM_RECEIVES_ALT_PAYMENT";
	private AlternatePaymentHolder mAlternatePaymentHolder = new AlternatePaymentHolder();
	private static final String TAG = "AlternatePaymentResponse";

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {
			// Fields are set in this order. A missing key throws JSONException, which stops the
			// rest, so fields set before the failure keep their new values and later ones keep
			// their previous values.
			try {
				// The string goes through a double before becoming a BigDecimal, so the binary
				// error comes along: "0.1" becomes
				// 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
				setAltApprovedAmount(new BigDecimal(Double.parseDouble(jsonObject
							.getString("Alt_Approved_Amount"))));
				setAuthCode(jsonObject.getString("Auth_Code"));
				setPaymentMethod(jsonObject.getString("Method_Of_Payment"));
				setRedeemedUnits(jsonObject.getString("Redeemed_Units"));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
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
		// The holder's fields replace the JSON object before the superclass builds the string.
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

	/**
	 * An inner (non-static) holder. It reads its values back through the outer class's getters.
	 */
	private class AlternatePaymentHolder implements ICpToJson {
		private BigDecimal mAltApprovedAmount;
		private String mAuthCode;
		private String mPaymentMethod;
		private String mRedeemedUnits;

		@Override
		public JSONObject buildToCpJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				// The approved amount must be set before serializing. It is sent as a double's
				// string, so 12.50 goes out as "12.5".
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
