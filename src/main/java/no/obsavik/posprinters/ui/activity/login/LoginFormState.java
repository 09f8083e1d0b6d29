/*
 * Result of validating the login form. Each field holds a string resource id for that field's
 * error, or null, and the form counts as valid only when all three are null.
 */
package no.obsavik.posprinters.ui.activity.login;

import androidx.annotation.Nullable;

public class LoginFormState {
    private Integer usernameError;
    private Integer passwordError;
    private Integer shopError;

    /**
     * Parameters come in shop, username, password order, which differs from the order of the
     * fields.
     */
    public LoginFormState(Integer shopError, @Nullable Integer usernameError, @Nullable Integer passwordError) {
        this.usernameError = usernameError;
        this.passwordError = passwordError;
        this.shopError = shopError;
    }

    @Nullable
    Integer getPasswordError() {
        return passwordError;
    }

    @Nullable
    public Integer getShopError() {
        return shopError;
    }

    @Nullable
    Integer getUsernameError() {
        return usernameError;
    }

    boolean isDataValid() {
        return usernameError == null && shopError == null && passwordError == null;
    }
}
