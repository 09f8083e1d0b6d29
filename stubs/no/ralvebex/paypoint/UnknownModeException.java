// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the transaction mode
// is unknown.
package no.ralvebex.paypoint;

public class UnknownModeException extends Exception {
}
