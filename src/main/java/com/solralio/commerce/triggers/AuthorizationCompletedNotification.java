/*
 * Carries the outcome of a card authorization: an auth entity, a Payment whose amount, auth code,
 * result and response text the getters expose, and a transaction id kept on the shared
 * Transaction. populateMessageFromJson copies Trans_Id into the transaction and then builds the
 * holder. The holder reads Auth_Entity itself and leaves the payment fields to
 * Payment.buildFromCpJson over the same JSON object. getAsJsonString writes the holder back, with
 * the payment's keys placed beside Auth_Entity at the top level.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains and manages access to authorization completed notification data
 */
public class AuthorizationCompletedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_AUTHORIZATION_COMPLETED";
	private AuthorizationCompletedHolder mAuthorizationCompletedHolder = new AuthorizationCompletedHolder();
	private static final String TAG = "AuthorizationCompletedNotification";

	@Override
	protected void setHandle(String handle) {
		super.setHandle(handle);
	}

	public void setPayment(Payment payment) {
		mAuthorizationCompletedHolder.mPayment = payment;
	}

	/**
	 * Read from the transaction, not from the holder; null while no transaction is attached.
	 */
	public String getTransactionId() {
		Transaction transaction = getTransaction();
		return transaction != null ? transaction.getTransactionId() : null;
	}

	/**
	 * The approved amount is the payment amount; this getter and the other payment getters return
	 * null while no payment is set.
	 */
	public BigDecimal getApprovedAmount() {
		Payment payment = mAuthorizationCompletedHolder.mPayment;
		return payment != null ? payment.getPaymentAmount() : null;
	}

	public String getAuthCode() {
		Payment payment = mAuthorizationCompletedHolder.mPayment;
		return payment != null ? payment.getAuthCode() : null;
	}

	public String getAuthResult() {
		Payment payment = mAuthorizationCompletedHolder.mPayment;
		if (payment == null) {
			return null;
		}
		Payment.AuthorizationResult authorizationResult = payment.getAuthResult();
		if (authorizationResult == Payment.AuthorizationResult.USER_CANCELLED) {
			// USER_CANCELLED is reported as ABORTED
			return "ABORTED";
		}
		else {
			// Every other result is reported by its enum constant name.
			return authorizationResult.name();
		}
	}

	public String getAuthResponseText() {
		Payment payment = mAuthorizationCompletedHolder.mPayment;
		return payment != null ? payment.getAuthResponseText() : null;
	}

	public String getAuthEntity() {
		return mAuthorizationCompletedHolder.mAuthEntity;
	}

	public void setAuthEntity(String authEntity) {
		this.mAuthorizationCompletedHolder.mAuthEntity = authEntity;
	}

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		// Trans_Id is applied only when a transaction is attached and the key is present, so a
		// message without it keeps the earlier id.
		Transaction transaction = getTransaction();
		if (transaction != null) {
			String id = getJsonObject().optString("Trans_Id", null);
			if (id != null) {
				transaction.setTransactionId(id);
			}
		}
		// The existing holder is passed in to be filled, so an Auth_Entity absent from this
		// message leaves the earlier value in place.
		mAuthorizationCompletedHolder = AuthorizationCompletedHolder.buildFromCpJson(getJsonObject(),
				AuthorizationCompletedHolder.class, mAuthorizationCompletedHolder);
	}

	@Override
	protected String getAsJsonString() {
		setJsonObject(mAuthorizationCompletedHolder.buildToCpJson());
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return AuthorizationCompletedNotification.NAME;
	}

	public static class AuthorizationCompletedHolder extends CPBaseParcel
			implements ICpToJson {
		private static final String CP_FIELD_AUTH_ENTITY = "Auth_Entity";
		private String mAuthEntity;
		private Payment mPayment;

		@Override
		public JSONObject buildToCpJson() {
			JSONObject jsonObj = new JSONObject();
			try {
				// putOpt skips a null value, so Auth_Entity is left out while it is unset.
				jsonObj.putOpt(CP_FIELD_AUTH_ENTITY, mAuthEntity);
				if (mPayment != null) {
					// Payment writes its fields straight into this object rather than into a
					// nested one.
					mPayment.writeToJson(jsonObj);
				}
			} catch (JSONException e) {
				Log.w(TAG,
						"SDK Unable to put value into this object. " + e.getMessage());
			}
			return jsonObj;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
				JSONObject src, CPEntityType recycledEntityType) {
			AuthorizationCompletedHolder authorizationCompletedHolder = this;
			if (recycledEntityType != null) {
				authorizationCompletedHolder = (AuthorizationCompletedHolder) recycledEntityType;
			}

			String entity = src.optString(CP_FIELD_AUTH_ENTITY, null);
			if (entity != null) {
				authorizationCompletedHolder.mAuthEntity = entity;
			}

			// The payment is read from the same flat object as Auth_Entity, matching the layout
			// buildToCpJson writes.
			authorizationCompletedHolder.mPayment = Payment.buildFromCpJson(src,
					Payment.class, mPayment);

			return (CPEntityType) authorizationCompletedHolder;
		}
	}
}
