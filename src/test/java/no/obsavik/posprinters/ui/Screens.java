package no.obsavik.posprinters.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashSet;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;

/** Printers configured the way the app stores them, and waiting for work the screens hand to other threads. */
public final class Screens {
    private Screens() {
    }

    /**
     * Each call makes a new repository over the same application, so printers saved through one
     * call are seen by the next through the app's storage, not through a shared object.
     */
    public static PreferencesPrintersRepository repository() {
        return new PreferencesPrintersRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * The roles become the printer's type set, so duplicates collapse and no roles gives an empty
     * set; for example addPrinter(3, "Cold kitchen", 9100, 2, 4) is saved with types {2, 4}.
     */
    public static PrinterInfo addPrinter(long id, String name, int port, Integer... roles) {
        PrinterInfo printer = new PrinterInfo();
        printer.setId(id);
        printer.setName(name);
        printer.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        printer.setIpAddress("127.0.0.1");
        printer.setPort(port);
        printer.setPrinterType(new HashSet<>(java.util.Arrays.asList(roles)));
        repository().addPrinter(printer);
        return printer;
    }

    /**
     * Scans the saved list, so the result reflects what the repository holds now; null when no
     * printer has the id, which tests use to check removal.
     */
    public static PrinterInfo stored(long id) {
        for (PrinterInfo printer : repository().getPrinters()) {
            if (printer.getId() == id) {
                return printer;
            }
        }
        return null;
    }

    /**
     * The condition is checked before each wait, so a true condition returns at once; otherwise it
     * sleeps 20 ms and idles the main looper, failing only once 15 seconds have passed.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
