// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): the logger interface that
// AndroidLogger and DefaultLogger implement.
package no.ralvebex.paypoint;

public interface ILogger {
    void debug(Object message);

    void debug(Object message, Throwable exception);

    void warn(Object message);

    void warn(Object message, Throwable exception);

    void error(Object message);

    void error(Object message, Throwable exception);

    void info(Object message);

    void info(Object message, Throwable exception);

    boolean isDebugEnabled();
}
