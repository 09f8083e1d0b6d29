// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the application
// version is not valid.
package no.ralvebex.paypoint;

public class IllegalAppVersionException extends Exception {
}
