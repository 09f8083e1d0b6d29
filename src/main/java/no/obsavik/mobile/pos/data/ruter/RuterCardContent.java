/*
 * Gson-mapped card content response. Its nested status, travel purse, tickets and profile
 * information are each mapped by their own class.
 */
package no.obsavik.mobile.pos.data.ruter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RuterCardContent implements Serializable {

    @SerializedName("card_number")
    private String cardNumber;

    /**
     * A boxed Boolean stays null when is_new_card is absent, which is distinct from false.
     */
    @SerializedName("is_new_card")
    private Boolean isNewCard;

    @SerializedName("status")
    private RuterCardStatus status;

    @SerializedName("travel_purse")
    private RuterCardTravelPurse travelPurse;

    /**
     * Both a tickets list and a single ticket are mapped. Either stays null when the payload omits
     * it.
     */
    @SerializedName("tickets")
    private List<RuterCardTicket> tickets;

    @SerializedName("ticket")
    private RuterCardTicket ticket;

    @SerializedName("profile_information")
    private RuterCardProfileInformation profileInformation;
}
