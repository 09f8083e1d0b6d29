/*
 * Holds a shop's id, name, address and organization number as received from the server. ShopMapper
 * turns it into a Shop, and OrderMapper reads its shopId.
 */
package com.obsavik.posprinters.ecom_data.model;

public class ShopInfo {

    private String shopId;
    private String shopName;
    /**
     * May be null, and ShopMapper then leaves the address, phone and organization number unset.
     */
    private ServerAddress shopAddress;
    private String orgNo;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public ServerAddress getShopAddress() {
        return shopAddress;
    }

    public String getOrgNo() {
        return orgNo;
    }

}
