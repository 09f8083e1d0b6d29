// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when an input has the
// wrong format.
package no.ralvebex.paypoint;

public class IllegalInputFormatException extends Exception {
}
