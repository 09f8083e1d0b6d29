/*
 * End-to-end tests of the print service: each test sends one of the app's broadcasts through
 * ObsavikPrintService, runs the request by hand through MessageHandlerService, and checks two
 * things. The first is the bytes that EscPosNetworkPrinter objects on loopback ports write to
 * temporary files. The second is the reply broadcasts, which a receiver registered in setUp
 * collects into answers. awaitAnswer removes each reply it matches, so assertNoMoreAnswers sees
 * only unclaimed replies. Printers must be stored with addPrinter before the broadcast that uses
 * them, and handleRequest must follow each broadcast. tearDown closes every started printer so its
 * port can be reused.
 */
package no.obsavik.posprinters.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.TestReceipt;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.EscPosNetworkPrinter;
import standin.UpdateServer;

/**
 * The print service for the POS app, from its broadcasts to the stand-in printer and back, as the
 * app wires it (App's component, POSDataReceiver, MessageHandlerService, the job queue).
 */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class PrintServiceLoopbackTest {

    /**
     * Gives each started printer a fresh empty file to write into, removed after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private PreferencesPrintersRepository repository;
    /**
     * Every EscPosNetworkPrinter made by startPrinter, kept so tearDown can close it; port 9100 is
     * used again in several tests.
     */
    private final List<EscPosNetworkPrinter> standIns = new ArrayList<>();
    /**
     * A synchronized list; awaitAnswer also holds its lock while it scans and removes, so a reply
     * added meanwhile cannot break the iteration.
     */
    private final List<Intent> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        repository = new PreferencesPrintersRepository(context);
        // Only the three reply actions are collected; requests the test itself sends never land in
        // answers.
        IntentFilter filter = new IntentFilter(ObsavikPrintService.ACTION_PRINT_RESULT);
        filter.addAction(ObsavikPrintService.ACTION_DRAWER_OPENED);
        filter.addAction(ObsavikPrintService.ACTION_DRAWER_STATUS);
        // Registered on the application context, so the main looper delivers replies only when it
        // is idled; that is why each polling helper idles it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        for (EscPosNetworkPrinter standIn : standIns) {
            // Frees the listening port before the next test opens it again.
            standIn.close();
        }
    }

    @Test
    public void printBroadcastEndsAtThePrinterAndItsResultGoesBack() throws Exception {
        // The printer must be listening before the broadcast, or the job fails instead of
        // printing.
        File printed = startPrinter(9100);
        addPrinter(1, 9100, 1);
        ReceiptInfo receipt = saleReceipt();
        // The task id should come back unchanged in the result's ARG_TASK_ID extra.
        receipt.setTaskId(42L);

        ObsavikPrintService.sendOrder(context, Collections.singletonList(receipt));
        handleRequest();

        Intent result = awaitAnswer(ObsavikPrintService.ACTION_PRINT_RESULT);
        assertEquals(42L, result.getLongExtra(ObsavikPrintService.ARG_TASK_ID, 0));
        assertTrue(resultOf(result).isSuccess());
        // Reads whatever the printer got as text; the product name comes from TestReceipt's order.
        assertTrue(new String(Files.readAllBytes(printed.toPath())).contains("Test Product 1"));
        // After a successful job the repository keeps no bundles or bundle items for it.
        assertTrue(repository.getBundles().isEmpty());
        assertTrue(repository.getBundleItems().isEmpty());
    }

    @Test
    public void receiptsGoToThePrintersOfTheirRoleAndTheTaskIsReportedOnceAllPrinted() throws Exception {
        File sales = startPrinter(9101);
        File kitchen = startPrinter(9102);
        // Role 1 matches the 1 that saleReceipt passes to its builder, and role 2 matches
        // kitchenReceipt's 2; the test expects each receipt to go only to the printer with its
        // role.
        addPrinter(1, 9101, 1);
        addPrinter(2, 9102, 2);

        // Both receipts share task 43, and a single result is expected for the pair.
        ObsavikPrintService.sendOrder(context, task(43L, saleReceipt(), kitchenReceipt()));
        handleRequest();

        Intent result = awaitAnswer(ObsavikPrintService.ACTION_PRINT_RESULT);
        assertEquals(43L, result.getLongExtra(ObsavikPrintService.ARG_TASK_ID, 0));
        assertTrue(resultOf(result).isSuccess());
        String salesText = awaitPrinted(sales);
        String kitchenText = awaitPrinted(kitchen);
        // The shop name marks the sale receipt and FISH SOUP marks the kitchen one, so each check
        // shows that nothing crossed to the wrong printer.
        assertTrue(salesText.contains("TEST SHOP NAME") && !salesText.contains("FISH SOUP"));
        assertTrue(kitchenText.contains("FISH SOUP") && !kitchenText.contains("TEST SHOP NAME"));
        // Fails if a second result for the same task arrives within about five seconds.
        assertNoMoreAnswers();
        assertTrue(repository.getBundles().isEmpty());
    }

    @Test
    public void failedKeepInQueueReceiptPrintsWhenThePrinterComesBack() throws Exception {
        // Nothing listens on 9103 yet, so the first print attempt cannot connect.
        addPrinter(1, 9103, 1);
        ReceiptInfo receipt = saleReceipt();
        receipt.setKeepInQueue(true);

        ObsavikPrintService.sendOrder(context, task(44L, receipt));
        handleRequest();
        // With keepInQueue set, the failure is not reported while the printer is down.
        assertNoMoreAnswers();

        // Only the printer is started here; no new broadcast is sent, so the result below comes
        // from the queued job being tried again.
        File printed = startPrinter(9103);
        Intent result = awaitAnswer(ObsavikPrintService.ACTION_PRINT_RESULT);
        assertTrue(resultOf(result).isSuccess());
        assertTrue(awaitPrinted(printed).contains("Test Product 1"));
    }

    @Test
    public void oneFailedPrinterFailsTheTask() throws Exception {
        File sales = startPrinter(9104);
        addPrinter(1, 9104, 1);
        // Port 9105 never gets a printer, so the kitchen receipt fails while the sale receipt
        // prints.
        addPrinter(2, 9105, 2);

        ObsavikPrintService.sendOrder(context, task(45L, saleReceipt(), kitchenReceipt()));
        handleRequest();

        Intent result = awaitAnswer(ObsavikPrintService.ACTION_PRINT_RESULT);
        assertEquals(45L, result.getLongExtra(ObsavikPrintService.ARG_TASK_ID, 0));
        PrintResult printResult = resultOf(result);
        assertFalse(printResult.isSuccess());
        // The failure names the printer by the "Printer " + id name that addPrinter gave it.
        assertEquals("Printer 2", printResult.getPrinterName());
        assertTrue(awaitPrinted(sales).contains("TEST SHOP NAME"));
        assertNoMoreAnswers();
    }

    @Test
    public void resetFromTheMainMenuDropsTheQueuedJobs() throws Exception {
        // Gives any MediaPlayer data source empty media info, so MainActivity can be built under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        addPrinter(1, 9106, 1);
        ReceiptInfo receipt = saleReceipt();
        receipt.setKeepInQueue(true);
        ObsavikPrintService.sendOrder(context, task(46L, receipt));
        // The job fails and stays queued, since nothing listens on 9106.
        handleRequest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_reset);
        // Gives the reset one second to take effect before the printer appears.
        Thread.sleep(1000);

        // If the job were still queued it would print here, and the file would no longer be empty.
        File printed = startPrinter(9106);
        assertNoMoreAnswers();
        assertEquals(0, printed.length());
    }

    @Test
    public void drawerBroadcastsOpenTheDrawerAndTellItsState() throws Exception {
        startPrinter(9100);
        addPrinter(1, 9100, 1);

        ObsavikPrintService.openCashDrawer(context);
        handleRequest();
        awaitAnswer(ObsavikPrintService.ACTION_DRAWER_OPENED);
        // The only printer started in this test, whose drawerOpen is set once it has received the
        // open command.
        assertTrue(standIns.get(0).drawerOpen);

        // setPackage makes the status request an explicit broadcast to this app.
        context.sendBroadcast(new Intent(ObsavikPrintService.ACTION_GET_DRAWER_STATUS).setPackage(context.getPackageName()));
        handleRequest();
        // The status must report CASH_DRAWER_OPEN after the earlier open; 0 is returned if the
        // extra is missing.
        assertEquals(ObsavikPrintService.CASH_DRAWER_OPEN, awaitAnswer(ObsavikPrintService.ACTION_DRAWER_STATUS)
                .getIntExtra(ObsavikPrintService.ARG_DRAWER_STATUS, 0));
    }

    @Test
    public void updateBroadcastDownloadsAndInstallsTheNewerVersion() throws Exception {
        // Listens on the port of the app's own server_url, so the app's update requests reach this
        // server.
        UpdateServer server = new UpdateServer(Uri.parse(context.getString(R.string.server_url)).getPort());
        try {
            // Offers version 1.2.33 with a 1024-byte all-zero body as the package file.
            server.offer(context.getPackageName(), "1.2.33", "1.0.0", "", "posprinters-1.2.33.apk", new byte[1024]);

            context.sendBroadcast(new Intent(ObsavikPrintService.ACTION_UPDATE).setPackage(context.getPackageName()));
            handleRequest();

            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            // Polls up to 300 times at 100 ms, about 30 seconds, idling the main looper each
            // round, until an install session exists.
            for (int i = 0; i < 300 && installer.getAllSessions().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(1, installer.getAllSessions().size());
            // The server must have logged the download of the offered file by its package and file
            // name.
            assertTrue(server.getRequests().contains("GET /download/no.obsavik.posprinters/posprinters-1.2.33.apk"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void testPrintFromPrinterDetailsPrintsWithoutReporting() throws Exception {
        File printed = startPrinter(9100);
        PrinterInfo printerInfo = addPrinter(1, 9100, 1);

        // Prints directly through the presenter, with no broadcast and no handleRequest.
        new PrinterDetailsDialogPresenter(printerInfo, false, 1).printTestReceipt(context);

        assertTrue(awaitPrinted(printed).contains("Test Product 1"));
        // Waits and then idles the main looper so that a stray reply would have been delivered
        // before answers is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    private ReceiptInfo saleReceipt() {
        return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, 1)
                .withOrder(TestReceipt.getTestOrder()).withShop(TestReceipt.getTestShop()).build();
    }

    private ReceiptInfo kitchenReceipt() {
        Order order = TestReceipt.getTestOrder();
        // Renames the first order line's product so the kitchen print can be told apart by its
        // text.
        order.getLines().get(0).getProduct().setName("FISH SOUP");
        return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_KITCHEN, 2).withOrder(order).withShop(TestReceipt.getTestShop()).build();
    }

    private List<ReceiptInfo> task(long taskId, ReceiptInfo... receipts) {
        // Sets the same task id on every receipt so the service treats them as one task;
        // Arrays.asList returns a fixed-size list backed by the array.
        for (ReceiptInfo receipt : receipts) {
            receipt.setTaskId(taskId);
        }
        return Arrays.asList(receipts);
    }

    private File startPrinter(int port) throws Exception {
        // The printer on the given port writes what it receives into this file, which the tests
        // then read.
        File printed = folder.newFile();
        standIns.add(new EscPosNetworkPrinter(port, printed));
        return printed;
    }

    private PrinterInfo addPrinter(long id, int port, int role) {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setId(id);
        printerInfo.setName("Printer " + id);
        printerInfo.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        printerInfo.setIpAddress("127.0.0.1");
        printerInfo.setPort(port);
        printerInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_DEFAULT);
        printerInfo.getPrinterType().add(role);
        repository.addPrinter(printerInfo);
        return printerInfo;
    }

    /**
     * POSDataReceiver gets the broadcast and starts MessageHandlerService, which the system would
     * then run.
     */
    private void handleRequest() {
        // Runs POSDataReceiver's onReceive; Robolectric only records the service start it asks
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) context).getNextStartedService();
        // The recorded start must target MessageHandlerService.
        assertEquals(MessageHandlerService.class.getName(), started.getComponent().getClassName());
        // Creates the service from the recorded intent and delivers that intent as start id 1,
        // doing what the system would do.
        Robolectric.buildService(MessageHandlerService.class, started).create().startCommand(0, 1);
    }

    private Intent awaitAnswer(String action) throws Exception {
        // Up to 300 rounds of 100 ms, about 30 seconds, idling the main looper each round so
        // queued replies reach the receiver.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (answers) {
                for (Intent intent : answers) {
                    if (action.equals(intent.getAction())) {
                        // Removes the match so later waits and assertNoMoreAnswers do not see it
                        // again; returning at once ends the iteration right after the removal.
                        answers.remove(intent);
                        return intent;
                    }
                }
            }
            Thread.sleep(100);
        }
        // The message names the action that never arrived.
        throw new AssertionError("no " + action);
    }

    private void assertNoMoreAnswers() throws Exception {
        // Idles 50 times at 100 ms, about five seconds, so late replies have time to arrive; the
        // failure message lists any left over.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(answers.toString(), answers.isEmpty());
    }

    private String awaitPrinted(File printed) throws Exception {
        // Waits up to about 30 seconds for the first bytes to arrive.
        for (int i = 0; i < 300 && printed.length() == 0; i++) {
            Thread.sleep(100);
        }
        // A further 300 ms lets the rest of the write arrive before the file is read; a file that
        // never fills returns an empty string.
        Thread.sleep(300);
        return new String(Files.readAllBytes(printed.toPath()));
    }

    private PrintResult resultOf(Intent intent) {
        // The result travels as JSON in ARG_PRINT_RESULT and is parsed back with the service's own
        // fromJson.
        return ObsavikPrintService.fromJson(intent.getStringExtra(ObsavikPrintService.ARG_PRINT_RESULT), PrintResult.class);
    }
}
