/*
 * Lombok data holder linking a uuid to a task id and date string.
 */
package no.obsavik.posprinters.data.domain.ecom;

import lombok.Data;

@Data
public class EcomOrderLog {
    String uuid;
    Long taskId;
    String date;
}
