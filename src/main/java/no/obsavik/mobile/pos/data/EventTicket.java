/*
 * Serializable event ticket: the event name, start and end date text, free text and a list of
 * seats.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class EventTicket implements Serializable {
    /**
     * Dates as yyyyMMddHHmmssSSS text.
     */
    private String eventName;
    private String eventStartDate;
    private String eventEndDate;
    private String text;
    private List<EventTicketSeat> seats;
}
