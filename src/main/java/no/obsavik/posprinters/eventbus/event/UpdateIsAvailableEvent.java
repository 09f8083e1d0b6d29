/*
 * Carries the VersionInfo of an available update; Lombok generates its getter, setter, equals and
 * toString.
 */
package no.obsavik.posprinters.eventbus.event;

import lombok.Data;
import no.obsavik.posprinters.data.domain.update.VersionInfo;

@Data
public class UpdateIsAvailableEvent {
    VersionInfo versionInfo;

    public UpdateIsAvailableEvent(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
