/*
 * Serializable seat location given as cabin, row and seat text.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventTicketSeat implements Serializable {
    private String cabin;
    private String row;
    private String seat;
}
