/*
 * Carries a completed payment and reports how the cardholder was verified. populateMessageFromJson
 * rebuilds the holder's Payment from the whole payload, and getHolderAuth maps that payment's
 * authorization method to a string. getAsJsonString writes the payment's fields back into a flat
 * JSON object before the parent serializes it.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.commerce.entities.Payment;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains and manages access to payment completed notification data
 */
public class PaymentCompletedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_PAYMENT_COMPLETED";
	private PaymentCompletedHolder mPaymentCompletedHolder = new PaymentCompletedHolder();
	private static final String TAG = "PaymentCompletedNotification";
	private static final String NO_AUTH = "NO_AUTH";

	@Override
	protected void setHandle(String handle) {
		super.setHandle(handle);
	}

	public void setPayment(Payment payment) {
		this.mPaymentCompletedHolder.mPayment = payment;
	}

	public String getHolderAuth() {
		if (mPaymentCompletedHolder.mPayment == null) {
			return null;
		}
		// NONE is reported as NO_AUTH, the other methods by their name
		Payment.AuthorizationMethod authorizationMethod =
				mPaymentCompletedHolder.mPayment.getAuthorizationMethod();
		// A null method, or any constant not named in the switch, falls through to the null at the
		// end.
		if (authorizationMethod != null) {
			switch (authorizationMethod) {
				case NONE:
					return NO_AUTH;
				case PIN:
				case ID:
				case SIGNATURE:
				case OTHER:
					return authorizationMethod.name();
			}
		}
		return null;
	}

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		// The current holder is passed in to be filled, and the returned instance replaces it.
		mPaymentCompletedHolder = PaymentCompletedHolder.buildFromCpJson(
				getJsonObject(), PaymentCompletedHolder.class,
				mPaymentCompletedHolder);
	}

	@Override
	protected String getAsJsonString() {
		// Must come before the parent call so the output reflects the current payment rather than
		// the received payload.
		setJsonObject(mPaymentCompletedHolder.buildToCpJson());
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return PaymentCompletedNotification.NAME;
	}

	public static class PaymentCompletedHolder extends CPBaseParcel
			implements ICpToJson {
		/**
		 * The notification's only state; setPayment and the builder both replace it.
		 */
		private Payment mPayment;

		@Override
		public JSONObject buildToCpJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				// With no payment, the result is an empty JSON object.
				if (mPayment != null) {
					mPayment.writeToJson(jsonObject);
				}
			} catch (JSONException e) {
				Log.w(TAG,
						"SDK Unable to put value into this object. " + e.getMessage());
			}
			return jsonObject;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
				JSONObject src, CPEntityType recycledEntityType) {
			PaymentCompletedHolder paymentCompletedHolder = this;
			if (recycledEntityType != null) {
				paymentCompletedHolder = (PaymentCompletedHolder) recycledEntityType;
			}

			// The Payment is read from the top level of the payload, the same flat layout that
			// buildToCpJson writes.
			paymentCompletedHolder.mPayment = Payment.buildFromCpJson(src,
					Payment.class, mPayment);

			return (CPEntityType) paymentCompletedHolder;
		}

	}
}
