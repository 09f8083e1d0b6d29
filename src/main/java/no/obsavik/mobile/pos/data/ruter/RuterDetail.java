/*
 * Describes one ticket profile line as read by Gson: id, name, description, unit price and
 * quantity.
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
public class RuterDetail implements Serializable {
    @SerializedName("ticket_profile_id")
    private String profileId;

    @SerializedName("ticket_profile_name")
    private String profileName;

    @SerializedName("ticket_profile_description")
    private String description;

    /**
     * A primitive double, so an absent key leaves 0.0, while quantity is boxed and can stay null.
     */
    @SerializedName("ticket_profile_price")
    private double price;

    @SerializedName("quantity")
    private Integer quantity;
}
