/*
 * A transaction request that adds an optional cash-back amount, which stays 0 unless it is set.
 */
package se.galdavel.posapplib;

public class PurchaseRequest extends TransactionRequest {

    private long cashBackAmount;

    public PurchaseRequest() {
        super();
    }

    public PurchaseRequest(int type, long amount) {
        super(type, amount);
    }

    public long getCashBackAmount() {
        return cashBackAmount;
    }

    public void setCashBackAmount(long cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }
}
