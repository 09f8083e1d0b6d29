/*
 * Matches a message only when its destination header equals the path exactly, with no wildcards; a
 * message without a destination never matches.
 */
package no.obsavik.posprinters.data.repository.stomp.pathmatcher;

import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;

public class SimplePathMatcher implements PathMatcher {
    @Override
    public boolean matches(String path, StompMessage msg) {
        final String dest = msg.findHeader("destination");
        if (dest == null) {
            return false;
        }
        return path.equals(dest);
    }
}
