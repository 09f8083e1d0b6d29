// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when no PayPointListener
// is set.
package no.ralvebex.paypoint;

public class NoListenerRegisteredException extends Exception {
}
