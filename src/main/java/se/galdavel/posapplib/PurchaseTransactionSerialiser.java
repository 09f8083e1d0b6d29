/*
 * Copies purchase-specific amounts between an Intent and purchase request or response objects; an
 * absent extra reads as 0.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class PurchaseTransactionSerialiser extends IntentSerialiser {

    private static final String CASH_BACK_AMOUNT = "se.galdavel.posapplib.CASH_BACK_AMOUNT";
    private static final String TIP_AMOUNT = "se.galdavel.posapplib.TIP_AMOUNT";

    /**
     * Only the cash-back amount is filled in; the base transaction fields keep their defaults
     * here.
     */
    static PurchaseRequest readRequestFromIntent(Intent data) {
        PurchaseRequest request = new PurchaseRequest();
        request.setCashBackAmount(getLong(data, CASH_BACK_AMOUNT, 0L));
        return request;
    }

    static void writeRequestToIntent(PurchaseRequest purchase, Intent data) {
        put(data, CASH_BACK_AMOUNT, purchase.getCashBackAmount());
    }

    /**
     * Reads the tip as well as the cash back, although writeRequestToIntent writes only the cash
     * back.
     */
    protected static PurchaseResponse readResponseFromIntent(Intent data) {
        PurchaseResponse response = new PurchaseResponse();
        response.setCashBackAmount(getLong(data, CASH_BACK_AMOUNT, 0L));
        response.setTipAmount(getLong(data, TIP_AMOUNT, 0L));
        return response;
    }
}
