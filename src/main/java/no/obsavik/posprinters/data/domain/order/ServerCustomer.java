/*
 * Customer record that nests a ServerAddress; @Data supplies accessors, equality and toString over
 * these fields.
 */
package no.obsavik.posprinters.data.domain.order;

import lombok.Data;

@Data
public class ServerCustomer {
    private String id;
    private String firstName;
    private String lastName;
    /**
     * Lombok names its accessors isCompany() and setCompany().
     */
    private boolean isCompany;
    private ServerAddress address;
}
