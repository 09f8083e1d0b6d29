/*
 * Lists the known backend services, each with a lowercase string id used as a service map key.
 */
package no.obsavik.mobile.pos.data.cfg;

public enum Service {
    APOS("apos"), G1("g1"), API_ECOM("api_ecom"), ECOM("ecom"), BOOKING("booking"), HOTEL("hotel"), EVENTS("events");

    private final String id;

    Service(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Linear scan over values(); returns null for an unknown id and throws NullPointerException
     * when id is null.
     */
    public static Service forId(String id) {
        for (Service s : values()) {
            if (id.equals(s.id)) return s;
        }
        return null;
    }
}
