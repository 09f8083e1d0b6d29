/*
 * Gson-mapped pair of a raw card data string and its card number, both kept as strings.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuterCardData implements Serializable {

    @SerializedName("card_data")
    private String cardData;

    @SerializedName("card_number")
    private String cardNumber;
}
