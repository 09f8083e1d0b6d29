/*
 * Gson-mapped returnable amount of a card: its value, the value it can be returned to, and a link
 * for the return, all as strings.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuterCardReturnable implements Serializable {

    @SerializedName("value")
    private String value;

    @SerializedName("returnable_to_value")
    private String returnableToValue;

    @SerializedName("return_link")
    private String returnLink;

}
