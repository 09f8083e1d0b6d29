/*
 * Bundles a product selection, its ticket profile lines, a price and a card number in one
 * Serializable object.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class RuterCheckout implements Serializable {
    @SerializedName("product_selection")
    private RuterProductSelection productSelection;

    @SerializedName("ticket_profiles")
    private List<RuterDetail> details;

    /**
     * price and cardNumber carry no annotation, so Gson matches them by their field names.
     */
    private RuterPrice price;

    private String cardNumber;
}
