/*
 * Matches a message's destination header against a dot-separated topic pattern by turning the
 * pattern into one Java regular expression, segment by segment.
 */
package no.obsavik.posprinters.data.repository.stomp.pathmatcher;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;

public class RabbitPathMatcher implements PathMatcher {
    @Override
    public boolean matches(String path, StompMessage msg) {
        // Destination must be available for path matching
        String dest = msg.findHeader("destination");
        if (dest == null) {
            return false;
        }

        // Split path on periods ('.')
        final List<String> patterns = new ArrayList<>();
        for (String expr: path.split("\\.")) {
            switch (expr) {
                case "*": // Match 1 word
                    // A lone * becomes one non-empty word without dots, so "a.*" matches "a.b" but
                    // neither "a" nor "a.b.c".
                    patterns.add("[^.]+");
                    break;

                case "#": // Match 0 or more words
                    // A lone # can swallow dots too, but the joining dot is still required, so
                    // "a.#" matches "a.b.c" and "a." but not "a".
                    patterns.add(".*");
                    break;

                default:
                    // A * inside a word matches any characters, dots included, so "ord*" matches
                    // "orders.new".
                    patterns.add(expr.replaceAll("\\*", ".*"));
                    break;
            }
        }

        // Create a regex matching destination
        final StringBuilder regex = new StringBuilder();
        for (String expr: patterns) {
            if (regex.length() > 0) {
                regex.append("\\.");
            }
            regex.append(expr);
        }

        // String.matches requires the whole destination to match, not just a prefix.
        return dest.matches(regex.toString());
    }
}
