/*
 * Serializable note holding a title and a text, with Lombok-generated accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerNote implements Serializable {
    private String title;
    private String text;
}
