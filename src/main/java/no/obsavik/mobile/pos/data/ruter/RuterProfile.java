/*
 * Gson maps a profile's id, name, price and description, with the price left as a string, and
 * string conversion shows only the name.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.io.Serializable;

@Data
public class RuterProfile implements Serializable {
    @SerializedName("profile_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private String price;

    @SerializedName("description")
    private String description;

    /**
     * Replaces the Lombok toString with the name alone.
     */
    @Override
    public String toString() {
        return name;
    }
}
