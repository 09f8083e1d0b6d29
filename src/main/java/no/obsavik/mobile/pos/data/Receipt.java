/*
 * Serializable receipt record with an identifier, date and text content; Lombok generates its
 * accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Receipt implements Serializable {

    public String uuid;

    public Date date;

    public String content;
}
