/*
 * Holds login details; refreshToken stays null unless set, because the constructor fills only
 * login and password.
 */
package no.obsavik.posprinters.data.domain.login;

import lombok.Data;

@Data
public class Authentication {
    public String login;
    public String password;
    public String refreshToken;

    public Authentication (String login, String password) {
        this.login = login;
        this.password = password;
    }
}
