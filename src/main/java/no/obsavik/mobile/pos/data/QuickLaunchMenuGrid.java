/*
 * Serializable grid of quick-launch cells, sized sizeX by sizeY; Lombok's @Data generates
 * accessors, equals, hashCode and toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuickLaunchMenuGrid implements Serializable {

    private long id;

    private int sizeX;

    private int sizeY;

    private long parentCellId;

    private long baseId;

    private List<QuickLaunchMenuCell> cells;
}
