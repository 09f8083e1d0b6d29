/*
 * Carries a card verification decision together with a signed amount adjustment, such as a
 * surcharge.
 */
package se.galdavel.posapplib;

public class CardVerificationResult {
    private boolean allowed;
    private long amountAdjustment;  // Allows for surcharge

    /**
     * Java defaults leave allowed false and amountAdjustment 0, so an unfilled result refuses the
     * card with no adjustment.
     */
    public CardVerificationResult() {
    }

    public CardVerificationResult(boolean allowed, long amountAdjustment) {
        this.allowed = allowed;
        this.amountAdjustment = amountAdjustment;
    }

    public boolean getAllowed() {
        return allowed;
    }

    public long getAmountAdjustment() {
        return amountAdjustment;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setAmountAdjustment(long amountAdjustment) {
        this.amountAdjustment = amountAdjustment;
    }
}
