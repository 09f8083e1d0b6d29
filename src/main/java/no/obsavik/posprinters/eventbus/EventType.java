/*
 * Serves as the key of the bus's subscription map: two instances are equal when they hold the same
 * Class object and equal tags, and a null tag equals only null.
 */
package no.obsavik.posprinters.eventbus;

/**
 * An event class together with a tag; subscribers are looked up by it.
 */
public final class EventType {

    public static final String DEFAULT_TAG = "default_tag";

    public Class<?> paramClass;

    /**
     * The constructor overwrites this initializer, so a null tag stays null.
     */
    public String tag = DEFAULT_TAG;

    public EventType(Class<?> aClass, String aTag) {
        paramClass = aClass;
        tag = aTag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventType other = (EventType) obj;
        return paramClass == other.paramClass
                && (tag == null ? other.tag == null : tag.equals(other.tag));
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash, so an instance must not change while it is a map key.
        int result = paramClass == null ? 0 : paramClass.hashCode();
        return 31 * result + (tag == null ? 0 : tag.hashCode());
    }

    @Override
    public String toString() {
        return "EventType [paramClass=" + paramClass.getName() + ", tag=" + tag + "]";
    }
}
