/*
 * Gson maps a chosen product and its nested zone selection from snake_case keys, and Lombok
 * generates the accessors.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterProductSelection implements Serializable {
    /**
     * RuterZoneSelection is also Serializable, which Java serialization of this class requires.
     */
    @SerializedName("zone_selection")
    private RuterZoneSelection zoneSelection;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("group_ticket_allowed")
    private boolean groupTicketAllowed;

    @SerializedName("max_quantity")
    private int maxQuantity;
}
