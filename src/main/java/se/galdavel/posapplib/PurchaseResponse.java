/*
 * A transaction response that carries cash-back and tip amounts. Its constructor is
 * package-private, so only code in this package, such as the serialiser, can create one.
 */
package se.galdavel.posapplib;

public class PurchaseResponse extends TransactionResponse {

    private long cashBackAmount;
    private long tipAmount;

    PurchaseResponse() {
        super();
    }

    public long getCashBackAmount() {
        return cashBackAmount;
    }

    public long getTipAmount() {
        return tipAmount;
    }

    public void setCashBackAmount(long cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }

    public void setTipAmount(long tipAmount) {
        this.tipAmount = tipAmount;
    }
}
