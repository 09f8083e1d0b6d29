/*
 * Sends print documents as plain text to a payment terminal over the network, using the IPayPoint
 * library. print opens a connection and cuts the text into chunks at line breaks. It sends each
 * chunk as admin data and waits for the terminal's result event before sending the next. It then
 * closes the connection and turns the final result into a PrintResult. Status and width are fixed
 * values that never contact the terminal, and each print opens its own connection, so nothing but
 * the printer info is kept between calls.
 */
package no.obsavik.posprinters.printers.terminal;

import java.util.StringTokenizer;
import java.util.logging.Level;

import no.ralvebex.paypoint.AndroidLogger;
import no.ralvebex.paypoint.IPayPoint;
import no.ralvebex.paypoint.PayPointEvent;
import no.ralvebex.paypoint.PayPointFactory;
import no.ralvebex.paypoint.PayPointResultEvent;
import no.ralvebex.paypoint.PayPointStatusEvent;
import no.ralvebex.paypoint.TerminalInBankModeException;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class SolralioTerminalNetworkPrinter extends PosPrinter {

    public static final String MANUFACTURER = "Solralio Terminal";
    public static final int DEFAULT_PRINT_WIDTH = 42;
    public static final int DEFAULT_PORT = 9500;

    public SolralioTerminalNetworkPrinter(PrinterInfo printerInfo) {
        super(printerInfo);
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(DEFAULT_PRINT_WIDTH);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {
        // The connection is closed once the final result arrives or the print fails. Only result code 32 counts as
        // success and maps to PrintResult 0; anything else maps to 1.
        return openConnection().flatMap(
                iPayPoint -> printOnTerminal(iPayPoint, new String(printDocument.getData()))
                        .doOnError(t -> {
                            // Closes the connection when the print fails, and swallows a bank-mode
                            // exception from close so that the print error is what reaches the
                            // subscriber. An empty document yields no chunks, so last() fails and
                            // the print ends here.
                            try {
                                iPayPoint.close();
                            } catch (TerminalInBankModeException ignored) {
                            }
                        }),
                (iPayPoint, payPointResultEvent) -> {
                    // Runs once, with the single result that last() lets through, so on success
                    // the connection is closed once.
                    try {
                        iPayPoint.close();
                    } catch (TerminalInBankModeException ignored) {
                    }
                    boolean success = payPointResultEvent.getResult() == 32;
                    return new PrintResult(success ? PrintResult.SUCCESS : PrintResult.ERROR);
                });
    }

    /**
     * Nothing is opened until subscription, and any failure while creating or opening the
     * connection arrives as onError instead of being thrown to the caller.
     */
    private Observable<IPayPoint> openConnection() {
        return Observable.create(subscriber -> {
            try {
                final AndroidLogger androidLog = new AndroidLogger();
                androidLog.setLogLevel(Level.ALL);
                final IPayPoint pdt = PayPointFactory.createPayPoint(androidLog);
                pdt.open(printerInfo.getIpAddress(), 0, "pda001", 3);
                pdt.setEcrLanguage(0);
                subscriber.onNext(pdt);
                subscriber.onCompleted();
            } catch (Throwable t) {
                subscriber.onError(t);
            }
        });
    }

    private Observable<PayPointResultEvent> printOnTerminal(IPayPoint iPayPoint, String data) {
        data = data.replace('\u2013', '-');
        // concatMap subscribes to the next send only after the previous one completes, so sends
        // stay sequential, and last() keeps only the final chunk's result. onBackpressureBuffer
        // holds chunks emitted before concatMap requests them.
        return splitAdminData(data).onBackpressureBuffer()
                .concatMap(d -> sendAdminData(iPayPoint, d))
                .last();
    }

    private Observable<String> splitAdminData(String data) {
        final int MAX_ADMIN_DATA_SIZE = 1500;
        return Observable.create(subscriber -> {
            try {
                final StringTokenizer tok = new StringTokenizer(data, "\n", true);
                StringBuilder admindata = new StringBuilder();
                while (tok.hasMoreTokens()) {
                    admindata.append(tok.nextToken());
                    // A chunk is emitted once it reaches 1400 characters, so it can overrun by one
                    // line: 1390 characters plus a 50-character line gives 1440. Delimiters come
                    // back as tokens, so newlines stay in the chunks, and a line longer than the
                    // limit is never cut.
                    if (admindata.length() >= MAX_ADMIN_DATA_SIZE - 100 /*add safety margin*/) {
                        subscriber.onNext(admindata.toString());
                        admindata = new StringBuilder();
                    }
                }
                if (admindata.length() > 0) subscriber.onNext(admindata.toString());

                subscriber.onCompleted();
            } catch (Throwable t) {
                subscriber.onError(t);
            }
        });
    }

    /**
     * The listener is set on the shared IPayPoint and replaced on each call, and only a result
     * event completes this observable. So it must be registered before the admin data is sent, and
     * sends on one connection must not overlap.
     */
    private Observable<PayPointResultEvent> sendAdminData(IPayPoint iPayPoint, String data) {
        return Observable.create(subscriber -> {
            try {
                iPayPoint.setPayPointListener(payPointEvent -> {
                    switch (payPointEvent.getEventType()) {
                        case PayPointEvent.STATUS_EVENT: {
                            PayPointStatusEvent status = (PayPointStatusEvent) payPointEvent;
                            break;
                        }
                        case PayPointEvent.RESULT_EVENT: {
                            subscriber.onNext((PayPointResultEvent) payPointEvent);
                            subscriber.onCompleted();
                            return;
                        }
                        default:
                    }
                });
                iPayPoint.setAdminData(data, 0x31);
                iPayPoint.startAdmin(12344);
            } catch (Throwable t) {
                subscriber.onError(t);
            }
        });
    }

}
