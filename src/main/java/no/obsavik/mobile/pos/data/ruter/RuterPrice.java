/*
 * Groups three price elements (travel purse, ticket and total), each mapped from its JSON key by
 * Gson.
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
public class RuterPrice implements Serializable {
    @SerializedName("travel_purse")
    private RuterPriceElement travelPurse;

    @SerializedName("ticket")
    private RuterPriceElement ticket;

    /**
     * Stored as received; nothing here checks it against the other two.
     */
    @SerializedName("total")
    private RuterPriceElement total;
}
