/*
 * Plain data holder for a POS notification; Lombok @Data generates its accessors, equals, hashCode
 * and toString.
 */
package no.obsavik.mobile.pos.data;

import lombok.Data;

@Data
public class PosNotification {

    private Long id;

    private String name;

    private String content;

    private String startDatetime;

    private String endDatetime;

    private boolean isActive;

    private boolean isNonClosable;
}
