/*
 * Mutable holder that pairs a card's BIN with a card token, which VerifyCardSerialiser fills when
 * it reads an Intent.
 */
package se.galdavel.posapplib;

public class VerifyCardData {

    private int bin;
    private String cardToken;

    /**
     * The no-argument constructor leaves bin at 0 and cardToken null until the setters run.
     */
    public VerifyCardData() {

    }

    public VerifyCardData(int bin, String cardToken) {
        this.bin = bin;
        this.cardToken = cardToken;
    }

    public int getBin() {
        return bin;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
