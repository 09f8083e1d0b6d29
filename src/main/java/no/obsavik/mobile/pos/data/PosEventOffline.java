/*
 * Serializable holder of an event id with start and end values, both kept as strings.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventOffline implements Serializable {

    private String eventId;
    private String start;
    private String end;
}
