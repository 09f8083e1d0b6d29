/*
 * Serializable note template with an id; note text defaults to empty rather than null.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderLineNoteTemplate implements Serializable {
    private int id;
    private String note  = "";
    
}
