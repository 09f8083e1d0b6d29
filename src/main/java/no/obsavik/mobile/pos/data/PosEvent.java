/*
 * Records one action at a point of sale, with its time, shop, salesperson and device ids and the
 * action kind.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEvent implements Serializable {

    private String id;
    private Long datetime;
    private String shopId;
    private String posId;
    private String salespersonId;
    private String deviceId;
    private PosEventAction action;
    private String uuid;

}
