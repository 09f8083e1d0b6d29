/*
 * Serializable Lombok data holder that bundles a shipping method, a delivery date and the
 * recipient's name, address, zip, city and phone.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class DeliveryInfo implements Serializable {

    private ShippingMethod shippingMethod;
    private Date deliveryDate;
    private String deliveryName;
    private String deliveryAddress;
    private String deliveryZip;
    private String deliveryCity;
    private String deliveryPhone;

}
