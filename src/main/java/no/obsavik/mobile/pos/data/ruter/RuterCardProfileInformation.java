/*
 * Gson-mapped profile section of a card. It holds the current profile name and the available
 * profiles, each of which prints as its rel.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RuterCardProfileInformation implements Serializable {

    @SerializedName("current_profile")
    private String currentProfile;

    @SerializedName("available_profiles")
    private List<RuterCardAvailableProfile> availableProfiles;
}
