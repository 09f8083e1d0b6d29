/*
 * Read-only salesperson entry whose private fields have no setters.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One salesperson's payment totals in a cash count.
 */
public class SalesPersonInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Starts as the immutable empty list, so getTypes returns an empty list rather than null, and
     * adding to it throws UnsupportedOperationException.
     */
    private final List<PaymentInfo> types = Collections.emptyList();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PaymentInfo> getTypes() {
        return types;
    }
}
