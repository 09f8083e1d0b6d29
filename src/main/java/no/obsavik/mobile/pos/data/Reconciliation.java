/*
 * Serializable reconciliation record for one shop, carrying content, an amount and a list of
 * orders held as Long values.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Reconciliation implements Serializable {

    public String id;

    public String shopId;

    public String content;

    public double amount;

    public List<Long> orders;

}
