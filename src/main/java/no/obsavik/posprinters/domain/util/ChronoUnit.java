package no.obsavik.posprinters.domain.util;

/**
 * The units of java.time.temporal.ChronoUnit in the same order, for ticket periods given by index.
 */
public enum ChronoUnit {
    NANOS("Nanos"),
    MICROS("Micros"),
    MILLIS("Millis"),
    SECONDS("Seconds"),
    MINUTES("Minutes"),
    HOURS("Hours"),
    HALF_DAYS("HalfDays"),
    DAYS("Days"),
    WEEKS("Weeks"),
    MONTHS("Months"),
    YEARS("Years"),
    DECADES("Decades"),
    CENTURIES("Centuries"),
    MILLENNIA("Millennia"),
    ERAS("Eras"),
    FOREVER("Forever");

    private final String name;

    ChronoUnit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
