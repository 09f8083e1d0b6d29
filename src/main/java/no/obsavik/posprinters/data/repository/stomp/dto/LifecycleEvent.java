/*
 * Carries one transport event: a type plus, depending on the constructor used, an exception or a
 * message, the other staying null. OkHttpConnectionProvider attaches the exception to ERROR;
 * StompClient raises FAILED_SERVER_HEARTBEAT without either.
 */
package no.obsavik.posprinters.data.repository.stomp.dto;

public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }

    private final Type mType;

    private Exception mException;

    private String mMessage;

    public LifecycleEvent(Type type) {
        mType = type;
    }

    public LifecycleEvent(Type type, Exception exception) {
        mType = type;
        mException = exception;
    }

    public LifecycleEvent(Type type, String message) {
        mType = type;
        mMessage = message;
    }

    public Type getType() {
        return mType;
    }

    public Exception getException() {
        return mException;
    }

    public String getMessage() {
        return mMessage;
    }
}
