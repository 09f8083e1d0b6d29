/*
 * Gson maps the upper-case JSON keys onto the shop and tenant fields.
 */
package no.obsavik.posprinters.data.domain.login;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class Token {
    private long exp;

    /**
     * Walks tenant, then id, then number; throws NullPointerException if tenant or its id is null.
     */
    public long getTenantId(){ return this.tenant.getId().getNumber(); };

    @SerializedName("SHOP_NUMBER")
    private long shopNumber;

    @SerializedName("SHOP_ID")
    private long shopId;

    @SerializedName("TENANT")
    private TokenTenant tenant;
}
