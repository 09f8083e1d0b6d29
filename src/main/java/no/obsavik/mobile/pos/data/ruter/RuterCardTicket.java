/*
 * Maps one ticket entry of a JSON response through Gson, each field taking the key named in its
 * annotation; Lombok generates accessors, toString, equals and hashCode over all fields.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class RuterCardTicket  implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Times stay raw strings as received; any date parsing is left to callers.
     */
    @SerializedName("purchase_time")
    private String purchaseTime;

    @SerializedName("returnable_to")
    private String returnableTo;

    @SerializedName("status")
    private String status;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("activate_link")
    private String activateLink;

    @SerializedName("return_link")
    private String returnLink;
}
