/*
 * Data holder with a success flag, a token and a refresh token.
 */
package no.obsavik.posprinters.data.domain.login;

import lombok.Data;

@Data
public class Jwt {
    public boolean success;
    public String token;
    public String refreshToken;
}
