/*
 * Serializable id and name pair, made with Lombok's builder or either constructor.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DiscountReason implements Serializable {
    private int id;
    private String name;
}
