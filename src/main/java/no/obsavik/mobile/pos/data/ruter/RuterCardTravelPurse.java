/*
 * Maps a travel purse JSON object through Gson, with Lombok-generated accessors, equality and
 * toString.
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
public class RuterCardTravelPurse  implements Serializable {
    /**
     * A boxed Double, so a missing balance key leaves null rather than 0.0.
     */
    @SerializedName("balance")
    private Double balance;

    @SerializedName("returnable")
    private RuterCardReturnable returnable;

    @SerializedName("order_description_link")
    private String orderDescriptionLink;
}
