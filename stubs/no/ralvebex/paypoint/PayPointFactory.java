// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): makes the PayPoint that the app
// drives through IPayPoint.
package no.ralvebex.paypoint;

public class PayPointFactory {
    public static IPayPoint createPayPoint(ILogger logger) {
        return new PayPoint(logger);
    }
}
