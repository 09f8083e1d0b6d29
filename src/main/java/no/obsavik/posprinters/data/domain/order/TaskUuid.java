/*
 * Pairs a uuid with a taskId; Lombok @Data supplies accessors, equals and hashCode.
 */
package no.obsavik.posprinters.data.domain.order;

import lombok.Data;

@Data
public class TaskUuid {
    private String uuid;
    private Long taskId;
}
