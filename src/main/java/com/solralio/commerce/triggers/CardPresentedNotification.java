/*
 * Exposes what the system reports when a card is presented. The PAN handle, last four digits,
 * presentation method, card currency, country and preferred languages come from a CardInformation,
 * and the amount and currency come from the shared transaction. populateMessageFromJson fills the
 * CardInformation from the payload. getAsJsonString writes it into a fresh JSON object for the
 * parent to serialize.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains and manages access to card presented agent notification data
 */
public class CardPresentedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_CARD_PRESENTED";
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

	public String getPanHandle() {
		return mCardInformation.getPanHandle();
	}

	public String getPanLast4() {
		return mCardInformation.getPanLast4();
	}

	public CardInformation.PresentationMethod getPresentationMethod() {
		return mCardInformation.getPresentationMethod();
	}

	public String getCardCurrency() {
		return mCardInformation.getCardCurrency();
	}

	public String getCardCountry() {
		return mCardInformation.getCardCountry();
	}

	public String[] getCardPreferredLanguages() {
		// Languages arrive as one comma-separated string; split keeps spaces and drops trailing
		// empty entries, so "en, fr," gives ["en", " fr"].
		String value = mCardInformation.getCardPreferredLanguages();
		if (value != null) {
			return value.split(",");
		}
		return null;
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
			// A write error is only printed; the object, possibly partial, is still set below.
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
		return CardPresentedNotification.NAME;
	}

	public void setCardInformation(CardInformation cardInformation) {
		this.mCardInformation = cardInformation;
	}
}
