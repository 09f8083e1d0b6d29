package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Customer implements Serializable {
    private String id;
    private String firstName;
    private String lastName;
    private String mobile;
    private String phone;
    private boolean company;

    /**
     * First and last name joined by a space, leaving out a missing part; never null.
     */
    public String getName() {
        String first = firstName != null ? firstName.trim() : "";
        String last = lastName != null ? lastName.trim() : "";
        return (first + " " + last).trim();
    }
}
