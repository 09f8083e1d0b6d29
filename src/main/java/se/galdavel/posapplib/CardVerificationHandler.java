package se.galdavel.posapplib;

/**
 * Decides whether a card may be used for a transaction.
 * It can also adjust the amount (e.g. add a surcharge).
 */
public interface CardVerificationHandler {

    /**
     * Called to verify an entered card.
     *
     * @param amount          The amount to be charged.
     * @param maskedPan       The card pan, truncated in the middle for security.
     */
    CardVerificationResult onCardVerification(int amount, String maskedPan);
}
