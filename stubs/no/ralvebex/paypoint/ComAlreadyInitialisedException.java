// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the terminal link is
// already open.
package no.ralvebex.paypoint;

public class ComAlreadyInitialisedException extends Exception {
}
