/*
 * Root configuration, resolved as a chain: webshop name to tenant id, then to environment id, then
 * to its Environment.
 */
package no.obsavik.mobile.pos.data.cfg;

import java.util.Map;

import lombok.Data;

@Data
public class Config {
    private Map<Long, Environment> environments;
    private Map<Long, Long> tenants;   // tenantId -> environmentId
    private Map<String, Long> webshops;// webshop -> tenantId
}
