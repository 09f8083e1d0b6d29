/*
 * Payload-free event; the categories presenter refreshes its printer subtitles when one arrives.
 */
package no.obsavik.posprinters.domain.eventbus.events;

public class PrinterUpdatedEvent {

    public PrinterUpdatedEvent() {
    }
}
