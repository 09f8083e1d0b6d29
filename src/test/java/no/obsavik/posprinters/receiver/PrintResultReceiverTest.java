/*
 * Runs an e-commerce print task end to end against a local ShopServer and checks the status report
 * that the shop receives. The test sets up the activity and sends the receipt with
 * ObsavikPrintService. It then runs the MessageHandlerService intent that this starts by hand, and
 * polls the server for a report. The server is shut down in finally so its port is freed even when
 * an assertion fails.
 */
package no.obsavik.posprinters.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.Collections;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.TestReceipt;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.shop.ShopServer;

/**
 * The print result of an e-commerce task goes back to the shop server through the
 * PrintResultReceiver MainActivity registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintResultReceiverTest {

    private static final String CART = "c0a80001-0000-4000-8000-000000000001";

    @Test
    public void aFailedPrintIsReportedToTheShopAsFailed() throws Exception {
        App app = App.getInstance();
        ShopServer server = new ShopServer(new File("stubs/standin/shop/shop.json"));
        // The server is started on the port from the app's api_url string, so the app's requests
        // reach it.
        server.start(Uri.parse(app.getString(R.string.api_url)).getPort());
        try {
            SpUtils.put(app, "client_id", "torget");
            SpUtils.put(app, "username", "anna");
            SpUtils.put(app, "password", "kanel42");
            // Gives every media data source a 100 ms duration with no preparation delay, so any
            // MediaPlayer set up under Robolectric has media info.
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
            Robolectric.buildActivity(MainActivity.class).setup();

            // No printer has the sale role, so the task fails at once.
            Order order = TestReceipt.getTestOrder();
            order.setUuid(CART);
            ReceiptInfo receipt = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, 1)
                    .withOrder(order).withShop(TestReceipt.getTestShop()).build();
            // Task id 501 must come back in the report, next to the cart uuid.
            receipt.setTaskId(501L);
            ObsavikPrintService.sendOrder(app, Collections.singletonList(receipt));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Robolectric only records started services, so the queue is walked until the
            // MessageHandlerService intent turns up. That service is then created and run by hand.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!MessageHandlerService.class.getName().equals(started.getComponent().getClassName()));
            Robolectric.buildService(MessageHandlerService.class, started).create().startCommand(0, 1);

            // Polls up to 300 times, 50 ms apart, so about 15 seconds, idling the main looper each
            // round so that posted callbacks run.
            for (int i = 0; i < 300 && server.getPrintStatusReports().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The expected report is the cart uuid, the task id and status 2, which this test
            // treats as a failed print.
            assertTrue(server.getPrintStatusReports().toString(), server.getPrintStatusReports().contains(CART + " 501 2"));
        } finally {
            server.shutdown();
        }
    }
}
