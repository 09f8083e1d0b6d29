/*
 * Serializable Lombok data holder placing one table on an area plan, with its shape, size,
 * rotation, position, colours, border and party-size limits.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class AreaPlanItem implements Serializable {
    int areaId;
    Table table;
    int shape;
    int width;
    int height;
    int rotation;
    int x;
    int y;
    String fillColor;
    int borderType;
    String borderColor;
    int minParty;
    int maxParty;
}
