/*
 * A plain Serializable holder for order identifiers, code and time window, with Lombok accessors
 * and equality.
 */
package no.obsavik.mobile.pos.data.ruter;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class RuterOrder implements Serializable {
    /**
     * No field is annotated, so any Gson mapping matches JSON keys to these exact field names.
     */
    private String type;

    private String id;

    private String orderId;

    private String code;

    private String startTime;
    private String endTime;
    private String nodOrderGroupId;
    private String ticketId;
}
