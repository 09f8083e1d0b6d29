/*
 * Gson maps the from, to and via zones of a selection, each as an id and a name, plus card data,
 * all as strings from snake_case keys.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterZoneSelection implements Serializable {
    @SerializedName("from_zone_id")
    private String fromZoneId;

    @SerializedName("from_zone_name")
    private String fromZoneName;

    @SerializedName("to_zone_id")
    private String toZoneId;

    @SerializedName("to_zone_name")
    private String toZoneName;

    /**
     * These are plain strings, so Gson leaves them null when the JSON omits them.
     */
    @SerializedName("via_zone_id")
    private String viaZoneId;

    @SerializedName("via_zone_name")
    private String viaZoneName;

    @SerializedName("card_data")
    private String cardData;
}
