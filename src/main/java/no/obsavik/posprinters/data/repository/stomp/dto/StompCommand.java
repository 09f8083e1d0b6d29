/*
 * STOMP frame command names as plain string constants, so frames can be built and compared with
 * ordinary strings; UNKNOWN is not a STOMP command.
 */
package no.obsavik.posprinters.data.repository.stomp.dto;

public class StompCommand {
    public static final String UNKNOWN = "UNKNOWN";
    public static final String CONNECT = "CONNECT";
    public static final String CONNECTED = "CONNECTED";
    public static final String SEND = "SEND";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String UNSUBSCRIBE = "UNSUBSCRIBE";
    public static final String MESSAGE = "MESSAGE";
}
