// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when encrypted data are
// not valid.
package no.ralvebex.paypoint;

public class IllegalEncryptedDataException extends Exception {
}
