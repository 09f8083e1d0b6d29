/*
 * Pairs a profile selection with its price as read from JSON.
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
public class RuterOrderDescription implements Serializable {
    /**
     * Reuses RuterCheckout, so that object's own price field sits beside the outer price here.
     */
    @SerializedName("profile_selection")
    private RuterCheckout profileSelection;

    @SerializedName("price")
    private RuterPrice price;
}
