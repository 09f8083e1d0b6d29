/*
 * Enumerates the payment methods a payment record can name; each constant holds a string value
 * identical to its own constant name.
 */
package com.obsavik.posprinters.ecom_data.model.payment;

public enum PaymentType {
  TERMINAL("TERMINAL"), INVOICE("INVOICE"), VIPPS("VIPPS"), BONUS("BONUS"),
  KLARNA("KLARNA"), SWISH("SWISH"), GIFT_CARD("GIFT_CARD"), SUMUP("SUMUP"),
  SUMUP_ONLINE("SUMUP_ONLINE"), SOLRALIO_ONLINE("SOLRALIO_ONLINE"), NETS_EASY("NETS_EASY"),
  FRONT_GO("FRONT_GO");
  private String value;

  PaymentType(String value) {
    this.value = value;
  }
}
