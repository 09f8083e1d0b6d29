/*
 * Checks that a print request stored by the app's job queue is run by the next queue built, as
 * after a process restart. A probe PrintJob is injected only to reach the app's printJobManager
 * and printerService. The manager is stopped before the request is sent, so the job is stored but
 * never run. A second JobManager from ApplicationModule then runs it. A receiver on
 * ACTION_PRINT_RESULT collects the result broadcast, and an EscPosNetworkPrinter on port 9107
 * writes the bytes it receives to a temporary file.
 */
package no.obsavik.posprinters.domain.printjob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.birbit.android.jobqueue.JobManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.di.ApplicationModule;
import no.obsavik.posprinters.di.ApplicationModule_ProvideJobManagerFactory;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.TestReceipt;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.EscPosNetworkPrinter;

/**
 * Print jobs outlive their queue: a job the app's queue stored but never ran is printed and
 * reported by the next JobManager the app's module builds (as after a restart).
 */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class PersistedPrintJobTest {

    /**
     * Holds the file the printer writes into; the rule deletes it after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoredJobPrintsFromTheNextQueue() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        List<Intent> results = Collections.synchronizedList(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(ObsavikPrintService.ACTION_PRINT_RESULT));
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setId(1L);
        printerInfo.setName("Printer 1");
        printerInfo.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        printerInfo.setIpAddress("127.0.0.1");
        printerInfo.setPort(9107);
        printerInfo.getPrinterType().add(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        new PreferencesPrintersRepository(app).addPrinter(printerInfo);
        ReceiptInfo receipt = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, 1)
                .withOrder(TestReceipt.getTestOrder()).withShop(TestReceipt.getTestShop()).build();
        receipt.setTaskId(46L);
        File printed = folder.newFile();

        try (EscPosNetworkPrinter standIn = new EscPosNetworkPrinter(9107, printed)) {
            // The app's queue and print service, as the component injects them into a job; the queue
            // stops (the process ends) before the request's job can run.
            PrintJob probe = new PrintJob(printerInfo, Collections.singletonList(receipt), false);
            App.getAppComponent().inject(probe);
            // With its consumers stopped, the queue can store the job added next but never picks
            // it up.
            offMainThread(() -> probe.printJobManager.stopAndWaitUntilConsumersAreFinished());
            probe.printerService.printOrders(Collections.singletonList(receipt));
            // Waits up to five seconds (50 × 100 ms) for count to show the stored job.
            offMainThread(() -> {
                for (int i = 0; i < 50 && probe.printJobManager.count() == 0; i++) {
                    Thread.sleep(100);
                }
            });
            // One more second with no broadcast and no printed bytes confirms that the stopped
            // queue did not run the job.
            Thread.sleep(1000);
            assertTrue(results.isEmpty() && printed.length() == 0);

            // A fresh JobManager from the module's provider, as at process start; it must find the
            // stored job and run it.
            JobManager restarted = ApplicationModule_ProvideJobManagerFactory.provideJobManager(new ApplicationModule(app));
            // Up to 300 rounds of idle plus 100 ms, about 30 seconds, until a result arrives;
            // idling lets the broadcast reach the receiver on the main looper.
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The restarted queue is stopped while the printer is still open.
            restarted.stop();
        }
        // The result extra is JSON read back with the service's fromJson; a success flag plus the
        // product name in the printed bytes shows that the stored job really printed.
        PrintResult result = ObsavikPrintService.fromJson(results.get(0).getStringExtra(ObsavikPrintService.ARG_PRINT_RESULT), PrintResult.class);
        assertTrue(result.isSuccess());
        assertTrue(new String(Files.readAllBytes(printed.toPath())).contains("Test Product 1"));
    }

    /**
     * The queue refuses its blocking calls on the main thread.
     */
    private static void offMainThread(Blocking call) throws Exception {
        // Runs call on a new single-thread executor and blocks on get, so an exception from call
        // resurfaces here wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> {
            call.run();
            return null;
        }).get();
    }

    /**
     * Like Runnable, but run may throw checked exceptions such as InterruptedException from
     * Thread.sleep.
     */
    private interface Blocking {
        void run() throws Exception;
    }
}
