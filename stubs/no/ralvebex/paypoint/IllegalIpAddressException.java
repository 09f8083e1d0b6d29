// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the terminal address
// is not valid.
package no.ralvebex.paypoint;

public class IllegalIpAddressException extends Exception {
    public IllegalIpAddressException(String message) {
        super(message);
    }
}
