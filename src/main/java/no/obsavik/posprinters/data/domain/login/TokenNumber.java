/*
 * Wraps the long number nested inside TokenTenant's id field.
 */
package no.obsavik.posprinters.data.domain.login;

import lombok.Data;

@Data
public class TokenNumber {
    private long number;
}
