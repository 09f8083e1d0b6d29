/*
 * Serializable shop record. The two-argument constructor sets only id and name and leaves the
 * address fields, phone and orgNo null.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Shop implements Serializable {
    private String id;
    private String name;
    private String address;
    private String zip;
    private String city;
    private String phone;
    private String orgNo;

    public Shop(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
