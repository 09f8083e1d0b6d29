/*
 * Serializable ticket record with Lombok-generated accessors; boxed fields without initializers
 * stay null until set.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class Ticket implements Serializable {

    private Long typeId;
    private String code;
    private String uuid;
    private String name;

    /**
     * Initialized to false and zero, so these getters return values rather than null before any
     * setter runs.
     */
    private Boolean isConsumable = false;
    private Integer useLimit = 0;

    /**
     * Datetimes are kept as strings, unparsed.
     */
    private Boolean isTimeLimited = false;
    private String usedDatetime;
    private Integer periodUnit;
    private Integer periodAmount;
    private String startDatetime;
    private String endDatetime;

    public Ticket() {
    }
}
