/*
 * Connection parameters for one service, built through the Lombok builder, currently only its URL.
 */
package no.obsavik.mobile.pos.data.cfg;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Params {
    private String url;
}
