/*
 * Gson fills this product from snake_case JSON keys, and Lombok generates its accessors and
 * equality, but string conversion shows only the product name.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterProduct implements Serializable {
    @SerializedName("product_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("group_ticket_allowed")
    private boolean groupTicketAllowed;

    @SerializedName("max_quantity")
    private int maxQuantity;

    /**
     * Replaces the Lombok toString, so a text rendering shows only the name, or "null" if no name
     * was set.
     */
    @Override
    public String toString() {
        return name;
    }

}
