/*
 * An immutable key and value pair that StompMessage.compile writes as one key:value line; the
 * constants name the headers StompClient sets on its frames.
 */
package no.obsavik.posprinters.data.repository.stomp.dto;

public class StompHeader {

    /**
     * Named VERSION, but it is the header in which CONNECT offers versions.
     */
    public static final String VERSION = "accept-version";
    public static final String HEART_BEAT = "heart-beat";
    public static final String DESTINATION = "destination";
    public static final String CONTENT_TYPE = "content-type";
    public static final String MESSAGE_ID = "message-id";
    public static final String ID = "id";
    public static final String ACK = "ack";

    private final String mKey;
    private final String mValue;

    public StompHeader(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "StompHeader{" + mKey + '=' + mValue + '}';
    }
}
