/*
 * Carries a single token; since the field is final, Lombok @Data generates a constructor requiring
 * it and no setter.
 */
package no.obsavik.mobile.pos.auth;

import lombok.Data;

@Data
public class AuthenticationResponse {
    private final String token;
}
