// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the terminal is busy
// with a request.
package no.ralvebex.paypoint;

public class TerminalInBankModeException extends Exception {
    public TerminalInBankModeException(String message) {
        super(message);
    }
}
