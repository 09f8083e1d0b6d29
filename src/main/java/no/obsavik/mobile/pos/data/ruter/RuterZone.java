/*
 * Gson maps a zone's id, name and shadow-zone flag, and string conversion shows only the name.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterZone implements Serializable {
    @SerializedName("zone_id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * This is a boxed Boolean, so it stays null when the JSON omits the key instead of defaulting
     * to false.
     */
    @SerializedName("is_shadow_zone")
    private Boolean isShadowZone;

    @Override
    public String toString() {
        return name;
    }
}
