package no.obsavik.mobile.pos.auth;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/*
 * securityCode - Recovery QR code.
 * shopId - Same as in the QR code.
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
public class AuthenticationSecurityCodeRequest {
    /**
     * toBuilder() copies every field into a new builder, so a variant request leaves the original
     * unchanged.
     */
    private String securityCode;
    private String shopId;
    private String license;
    private String posId;
    private String deviceId;
    private String manufacturer;
    private String model;
    private String version;
    /**
     * Boxed Integer: sdk is null, not 0, when never set.
     */
    private Integer sdk;
}
