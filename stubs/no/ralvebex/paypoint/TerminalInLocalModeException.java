// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): thrown when the terminal has no
// request running.
package no.ralvebex.paypoint;

public class TerminalInLocalModeException extends Exception {
}
