package no.obsavik.mobile.pos.auth;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import no.obsavik.mobile.pos.data.Account;

/*
 * license - The POS license.
 * posId - The POS machine.
 * deviceId - The ID of the device used, e.g. a Samsung A5.
 * manufacturer - Samsung, HP or whatever
 * model - A5, hht512, slate, whatever
 * version - The software version.
 * */
@Data
@Accessors(chain = true)
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class AuthenticationAccountRequest {
    /**
     * Setters return this, so calls can be chained; builder, all-args and no-args constructors all
     * exist.
     */
    private List<Account> accounts;
    private String license;
    private String posId;
    private String deviceId;
    private String manufacturer;
    private String model;
    private String version;
    /**
     * Integer rather than int, so sdk stays null when unset.
     */
    private Integer sdk;
}
