/*
 * Holds the details of one card payment as plain fields, with Lombok @Data generating accessors,
 * equals, hashCode and toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PaymentCardData implements Serializable {

    private String terminalId;
    private String merchantId;
    private String transactionId;
    private String authorizationCode;
    private String timeStamp ;
    /**
     * Boxed, so it can be null when never set, and unboxing a null into an int throws.
     */
    private Integer amount;
    private String paymentBrand;
    private String maskedPan;
    private String ref;
    private String entryMode;
    private String cardCountryCode;
    private String serviceId;
    private String userReference;

}
