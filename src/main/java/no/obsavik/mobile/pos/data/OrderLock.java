/*
 * Serializable record of an order lock: uuid, device, salesperson id and name, and a text date.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderLock implements Serializable {

    private String uuid;
    private String deviceId;
    private String salespersonId;
    private String salespersonName;
    private String date;
    
}
