/*
 * Read-only holder that pairs a payment method with an amount stored as a double.
 */
package com.obsavik.posprinters.ecom_data.model.payment;

public class ServerPayment {
  private PaymentType type;
  private double amount;

  public PaymentType getType() {
    return type;
  }

  public double getAmount() {
    return amount;
  }
}
