/*
 * Lombok @Data gives this payment record getters, setters, equals, hashCode and toString.
 */
package no.obsavik.posprinters.data.domain.order.payment;

import lombok.Data;

@Data
public class ServerPayment {
    private PaymentType type;
    private PaymentProvider provider;
    private double amount;
}
