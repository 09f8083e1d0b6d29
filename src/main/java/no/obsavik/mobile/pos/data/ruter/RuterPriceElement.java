/*
 * Gson maps a JSON price breakdown into these four string fields, and Lombok generates their
 * accessors, equals, hashCode and toString.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterPriceElement implements Serializable {
    /**
     * Amounts are kept as strings, so callers must parse them before doing any arithmetic.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("vat_percentage")
    private String vatPercentage;

    @SerializedName("vat_amount")
    private String vatAmount;

    @SerializedName("net_amount")
    private String netAmount;
}
