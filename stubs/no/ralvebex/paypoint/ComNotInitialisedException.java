// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the terminal link is
// not open.
package no.ralvebex.paypoint;

public class ComNotInitialisedException extends Exception {
    public ComNotInitialisedException(String message) {
        super(message);
    }
}
