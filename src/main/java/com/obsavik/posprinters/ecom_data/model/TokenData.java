/*
 * Holds decoded token claims: an expiry, a shop number, and a tenant id nested two levels deep
 * under TENANT. Gson maps the upper-case claim names onto these fields.
 */
package com.obsavik.posprinters.ecom_data.model;

import com.google.gson.annotations.SerializedName;

public class TokenData {

    private long exp;
    @SerializedName("TENANT")
    private TokenTenant tenant;
    @SerializedName("SHOP_NUMBER")
    private long shopNumber;

    public long getExp() {
        return exp;
    }

    public long getShopNumber() {
        return shopNumber;
    }

    /**
     * Throws NullPointerException when the TENANT claim or its id object is absent, because
     * neither level is checked.
     */
    public long getTenantId() {
        return tenant.id.number;
    }

    private static class TokenTenant {
        private TokenNumber id;
    }

    private static class TokenNumber {
        private long number;
    }

}
