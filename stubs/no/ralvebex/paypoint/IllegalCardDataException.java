// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when card data are not
// valid.
package no.ralvebex.paypoint;

public class IllegalCardDataException extends Exception {
}
