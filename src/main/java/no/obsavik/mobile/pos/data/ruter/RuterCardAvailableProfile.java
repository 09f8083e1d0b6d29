/*
 * Gson-mapped entry for one profile a card can switch to, with a relation name and a URI.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuterCardAvailableProfile implements Serializable {

    @SerializedName("rel")
    private String rel;

    @SerializedName("uri")
    private String uri;

    /**
     * Returns only rel, so a list of profiles prints as rel names. The result is null when rel is
     * absent.
     */
    @Override
    public String toString() {
        return this.rel;
    }
}
