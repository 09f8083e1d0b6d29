/*
 * Serializable news item with a timestamp, title, image URL and read flag; Lombok adds accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class News implements Serializable  {

    private Integer id;
    private Long    datetime;
    private String  title;
    private String  imageUrl;
    private boolean isReaded;

}
