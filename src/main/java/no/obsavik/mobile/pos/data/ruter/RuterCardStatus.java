/*
 * Gson-mapped card status, holding a raw value and its formatted display text, both as strings.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuterCardStatus implements Serializable {

    @SerializedName("formatted")
    private String formatted;

    @SerializedName("value")
    private String value;
}
