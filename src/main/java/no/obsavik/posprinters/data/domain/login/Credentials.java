/*
 * Holds a shop key with login and password; the empty constructor leaves all three null until
 * setters fill them.
 */
package no.obsavik.posprinters.data.domain.login;

import lombok.Data;

@Data
public class Credentials {
    private String login;
    private String password;
    private String shopKey;

    public Credentials() {}

    public Credentials(String shopKey, String login, String password) {
        this.shopKey = shopKey;
        this.login = login;
        this.password = password;
    }
}
