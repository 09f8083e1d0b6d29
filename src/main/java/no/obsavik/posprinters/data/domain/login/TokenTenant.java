/*
 * Middle level of the tenant path that Token.getTenantId walks.
 */
package no.obsavik.posprinters.data.domain.login;

import lombok.Data;

@Data
public class TokenTenant {
    private TokenNumber id;
}
