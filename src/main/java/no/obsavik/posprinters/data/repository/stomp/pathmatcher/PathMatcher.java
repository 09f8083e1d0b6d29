/*
 * Decides whether a STOMP message belongs to a given subscription path.
 */
package no.obsavik.posprinters.data.repository.stomp.pathmatcher;

import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;

public interface PathMatcher {
    boolean matches(String path, StompMessage msg);
}
