// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when an amount is not
// valid.
package no.ralvebex.paypoint;

public class IllegalAmountException extends Exception {
}
