/*
 * Serializable Lombok data holder for one product within a bundle, with its quantity, flags and
 * sort order.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class BundleComponent implements Serializable {
    Product product;
    double qty;
    boolean mandatory;
    boolean printable;
    int sortOrder;
}
