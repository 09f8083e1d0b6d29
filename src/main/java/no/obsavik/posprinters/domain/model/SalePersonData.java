package no.obsavik.posprinters.domain.model;

/**
 * One salesperson of a punch clock report, read by Gson; fromDate as yyyyMMddHHmmssSSS text.
 */
public class SalePersonData {
    private String id;
    private String name;
    private String fromDate;
    private String idnp;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getIdnp() {
        return idnp;
    }
}
