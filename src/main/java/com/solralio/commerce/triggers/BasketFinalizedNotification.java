/*
 * Exposes the finalized basket of the current transaction and keeps no state of its own. The
 * loyalty id, merchandise, offers and donations are read through the transaction's Basket, and the
 * currency comes from the transaction itself. populateMessageFromJson builds a Basket from the
 * payload and attaches it to the transaction, and getAsJsonString serializes that basket back.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Transaction;

import org.json.JSONObject;

/**
 * Contains and manages access to basket finalized notification data
 */
public class BasketFinalizedNotification extends CommerceTrigger {

	public static final String NAME = "CP_SYSTEM_NOTIFIES_BASKET_FINALIZED";

	@Override
	protected void setHandle(String handle) {
		super.setHandle(handle);
	}

	/**
	 * Returns null when either the transaction or its basket is missing, and the public getters
	 * then return null too.
	 */
	private Basket getBasket() {
		Transaction transaction = getTransaction();
		return transaction != null ? transaction.getBasket() : null;
	}

	public String getLoyaltyId() {
		Basket basket = getBasket();
		return basket != null ? basket.getLoyaltyId() : null;
	}

	public String getCurrency() {
		Transaction transaction = getTransaction();
		return transaction != null ? transaction.getCurrency() : null;
	}

	public Merchandise[] getMerchandises() {
		Basket basket = getBasket();
		return basket != null ? basket.getMerchandises() : null;
	}

	public Offer[] getOffers() {
		Basket basket = getBasket();
		return basket != null ? basket.getOffers() : null;
	}

	public Donation[] getDonations() {
		Basket basket = getBasket();
		return basket != null ? basket.getDonations() : null;
	}

	@Override
	protected void populateMessageFromJson(JSONObject jsonObj) {
		super.populateMessageFromJson(jsonObj);
		Transaction transaction = getTransaction();
		if (transaction != null) {
			// A fresh Basket is built each time and replaces any earlier one; without a
			// transaction the parsed basket is discarded.
			Basket basket = Basket.buildFromCpJson(getJsonObject(), Basket.class, null);
			transaction.setBasket(basket);
		}
	}

	@Override
	protected String getAsJsonString() {
		Transaction transaction = getTransaction();
		if (transaction != null) {
			Basket basket = transaction.getBasket();
			// When there is no basket, the JSON object is left as it was before the parent
			// serializes it.
			if (basket != null) {
				setJsonObject(basket.buildToCpJson());
			}
		}
		return super.getAsJsonString();
	}

	@Override
	public CommerceTrigger generateResponse() {
		return null;
	}

	@Override
	public String getName() {
		return BasketFinalizedNotification.NAME;
	}
}
