/*
 * Pairs a point-of-sale id with its name, with Lombok adding accessors, both constructors and a
 * builder.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PointOfSale implements Serializable {

    private String id;
    private String name;

}
