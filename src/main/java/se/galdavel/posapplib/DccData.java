/*
 * Holds currency conversion details for a card payment: the target currency, converted amounts,
 * rate details, provider and source, card scheme and the disclaimer texts. It is a plain holder
 * with no checks or conversion logic. DccDataSerialiser fills it from an Intent only when a
 * currency code is present.
 */
package se.galdavel.posapplib;

import java.util.Date;

public class DccData {
    private String currencyCode;
    /**
     * Stored as given, with no scaling. DccDataSerialiser defaults both amounts, the exponent and
     * the rate to zero when their keys are absent.
     */
    private long convertedAmount;
    private long convertedTipAmount;
    private double exchangeRate;
    private int exponent;

    private String rateProvider;
    private String source;
    /**
     * getTimeStamp and setTimeStamp pass this Date reference through unchanged, so a caller that
     * mutates the returned Date changes this object too.
     */
    private Date timeStamp;

    private String cardScheme;
    private String cardholderDisclaimer;
    private String merchantDisclaimer;

    public String getCardScheme() {
        return cardScheme;
    }

    public String getCardholderDisclaimer() {
        return cardholderDisclaimer;
    }

    public long getConvertedAmount() {
        return convertedAmount;
    }

    public long getConvertedTipAmount() {
        return convertedTipAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public int getExponent() {
        return exponent;
    }

    public String getMarkupFormatted() { return markupFormatted; }

    public String getMerchantDisclaimer() {
        return merchantDisclaimer;
    }

    public String getRateProvider() { return rateProvider; }

    public String getSource() {
        return source;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setCardScheme(String cardScheme) {
        this.cardScheme = cardScheme;
    }

    public void setCardholderDisclaimer(String cardholderDisclaimer) {
        this.cardholderDisclaimer = cardholderDisclaimer;
    }

    public void setConvertedAmount(long convertedAmount) {
        this.convertedAmount = convertedAmount;
    }

    public void setConvertedTipAmount(long convertedTipAmount) {
        this.convertedTipAmount = convertedTipAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    public void setMarkupFormatted(String markupFormatted) { this.markupFormatted = markupFormatted; }

    public void setMerchantDisclaimer(String merchantDisclaimer) {
        this.merchantDisclaimer = merchantDisclaimer;
    }

    public void setRateProvider(String rateProvider) {
        this.rateProvider = rateProvider;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Declared after the accessors; Java lets methods use a field declared later in the class, so
     * its position has no effect.
     */
    private String markupFormatted;
}
