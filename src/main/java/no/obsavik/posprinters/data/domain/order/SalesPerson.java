/*
 * Plain holder of a salesperson's contact and check-in details, with public fields and no
 * accessors.
 */
package no.obsavik.posprinters.data.domain.order;

public class SalesPerson {
    public String email;
    public String mobile;
    public String phone;
    public String name;
    public String idnp;
    public String id;
    public String fromDate;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean checkedIn;
}
