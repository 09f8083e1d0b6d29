/*
 * Holds an authentication result: a success flag, a token and a refresh token, with
 * Lombok-generated accessors.
 */
package no.obsavik.mobile.pos.auth;

import lombok.Data;

@Data
public class AuthResponse {
    boolean success;
    String token;
    String refreshToken;
}
