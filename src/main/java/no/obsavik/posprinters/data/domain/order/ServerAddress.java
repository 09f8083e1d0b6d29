/*
 * One postal address with a contact name and mobile number; @Data supplies the accessors.
 */
package no.obsavik.posprinters.data.domain.order;

import lombok.Data;

@Data
public class ServerAddress {
    private String city;
    private String zipCode;
    private String addressLine1;
    private String name;
    private String mobilePhone;
}
