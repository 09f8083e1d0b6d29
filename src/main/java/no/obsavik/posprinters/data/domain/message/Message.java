/*
 * Holds one message record; Lombok's @Data generates getters, setters, equals, hashCode and
 * toString for every instance field.
 */
package no.obsavik.posprinters.data.domain.message;

import lombok.Data;

@Data
public class Message {

    private long id;

    /**
     * The TYPE_ constants below name the values 0, 1 and 2.
     */
    private int type;

    private String dateTime;

    private String senderId;

    private String senderName;

    private String recipientId;

    private String recipientName;

    private String content;

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_LOG = 1;
    public static final int TYPE_ACTION = 2;
}
