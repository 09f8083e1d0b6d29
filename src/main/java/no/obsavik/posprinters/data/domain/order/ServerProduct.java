/*
 * Carries a product's abcCode and processLocation, with Lombok generating getters and setters.
 */
package no.obsavik.posprinters.data.domain.order;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ServerProduct {
    private String abcCode;
    private String processLocation;
}
