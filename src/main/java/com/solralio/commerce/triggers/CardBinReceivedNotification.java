/*
 * Reports the card BIN and PAN handle held in a CardInformation that populateMessageFromJson fills
 * from the payload, alongside the amount and currency of the shared transaction. getAsJsonString
 * writes the card information into a new JSON object and hands it to the parent for serialization.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains and manages access to card bin received agent notification data
 */
public class CardBinReceivedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_CARD_BIN_RECEIVED";
	private CardInformation mCardInformation = new CardInformation();

	@Override
	protected void setHandle(String handle) {
		super.setHandle(handle);
	}

	public BigDecimal getTransactionAmount() {
		Transaction transaction = getTransaction();
		return transaction != null ? transaction.getAmount() : null;
	}

	public String getCurrency() {
		Transaction transaction = getTransaction();
		return transaction != null ? transaction.getCurrency() : null;
	}

	public String getBin() {
		return mCardInformation.getBin();
	}

	public String getPanHandle() {
		return mCardInformation.getPanHandle();
	}

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		// The current card information is passed in as the object to fill, rather than a new one.
		mCardInformation = CardInformation.buildFromCpJson(getJsonObject(),
				CardInformation.class, mCardInformation);
	}

	@Override
	protected String getAsJsonString() {
		JSONObject jsonObj = new JSONObject();
		try {
			mCardInformation.writeToJson(jsonObj);
		} catch (JSONException e) {
			// On a write error the stack trace is printed, and the partly filled object is still
			// set below.
			e.printStackTrace();
		}
		setJsonObject(jsonObj);
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return CardBinReceivedNotification.NAME;
	}

	public void setCardInformation(CardInformation cardInformation) {
		this.mCardInformation = cardInformation;
	}
}
