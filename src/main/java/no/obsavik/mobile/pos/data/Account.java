/*
 * Holds one user's account in a shop of a chain: identity and contact data, an employee type code,
 * discount and return permissions, and service credentials. Lombok generates accessors, equals and
 * hashCode, a builder and both constructors, and Serializable lets whole instances be serialized.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Account of a user in one of the shops of a chain.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Account implements Serializable {

    // employee types
    public static final String MANAGER = "1";
    /**
     * Employee type codes are strings, not numbers, so they are matched as text.
     */
    public static final String ASSISTANT_MANAGER = "2";
    public static final String EMPLOYEE = "3";
    public static final String PARTTIME = "4";
    public static final String HQ = "5";

    // chain and shop
    private Long chainId;
    private String shopId;

    // account info
    private String userId;
    private String name;
    private String employeeType;
    private String email;
    private String phone;
    private String mobile;
    private String securityGroup;
    private String securityCode;
    private boolean allowDiscount;
    /**
     * Without Builder.Default the builder would leave discountMax null instead of Decimal.ZERO.
     */
    @Builder.Default
    private Decimal discountMax = Decimal.ZERO;
    private boolean allowReturn;
    private boolean restrictAccess;

    // service info
    private String baxNumber;
    private String login;
    private String password;
    private String license;
    private String token;
    private boolean active;

    /**
     * True only when securityCode is non-null and non-empty, so "" counts as absent while " "
     * counts as present.
     */
    public boolean hasSecurityKey() {
        return securityCode != null && securityCode.length() > 0;
    }

}
