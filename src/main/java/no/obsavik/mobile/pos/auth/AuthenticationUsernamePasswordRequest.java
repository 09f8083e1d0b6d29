/*
 * Carries the login credentials, license, terminal and device details for a username-and-password
 * login; Lombok generates accessors, setters that return this for chaining, a builder with
 * toBuilder copying, and no-arg and all-arg constructors.
 */
package no.obsavik.mobile.pos.auth;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Builder(toBuilder = true)
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class AuthenticationUsernamePasswordRequest {

    private String login;
    private String password;
    private String license;
    private String posId;
    private String deviceId;
    private String manufacturer;        // i.e. Samsung
    private String model;               // i.e. Galaxy S6
    private String version;             // i.e. 5.7
    /**
     * Boxed Integer, so an unset SDK level stays null rather than 0.
     */
    private Integer sdk;

}
