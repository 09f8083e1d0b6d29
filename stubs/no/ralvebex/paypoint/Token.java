// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): one E1 token record taken from a
// result's local mode data.
package no.ralvebex.paypoint;

public class Token {
    private final String record;

    public Token(String record) {
        this.record = record;
    }
}
