/*
 * Groups a shop's id, name, orgNo and ServerAddress, with Lombok generating getters and setters.
 */
package no.obsavik.posprinters.data.domain.order;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopInfo {
    private String shopId;
    private String shopName;
    private String orgNo;
    private ServerAddress shopAddress;
}
