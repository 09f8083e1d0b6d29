/*
 * Runs web-shop auto-print end to end through an EcomWorld rule, which supplies file-backed
 * printers, a shop server that records what it receives, and helpers to log in, start an activity,
 * click menu items and bring the network up. Setup comes first: printers and login state exist
 * before MainActivity starts, and menu toggles are clicked before networkUp, so they already apply
 * to the carts handled on connect. The assertions read the server's records as strings, "uuid
 * status" for order status changes and "uuid taskId status" for print status reports, plus the
 * text written to the printer files.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web-shop auto-print, from the main screen through MessageService's STOMP link to the printers. */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class EcomAutoPrintTest {
    /**
     * Fixed cart uuids matched against those report strings; STORED is expected as the cart
     * printed on connect after logging in as "stored", with task id 501, while the others are
     * carried in the JSON the tests push.
     */
    private static final String STORED = "c0a80001-0000-4000-8000-000000000001";
    private static final String PUSHED = "c0a80001-0000-4000-8000-000000000002";
    private static final String QUEUED = "c0a80001-0000-4000-8000-000000000003";
    private static final String LATER = "c0a80001-0000-4000-8000-000000000004";

    /**
     * JUnit makes a new test instance, and so a new EcomWorld, for each test method.
     */
    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void cartsNotYetPrintedAndPushedCartsArePrintedOnceWithStatusAndAutoAccept() throws Exception {
        // Each printer is set up from a port and a type number and returns the File it writes to;
        // reading the file back shows what was printed there.
        File sales = world.printer(9101, 1);
        File kitchen = world.printer(9102, 2);
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        // Auto accept is on before the network comes up, so the cart printed on connect also gets
        // status 1 in the order status changes.
        world.clickMenu(main, R.id.action_auto_accept);
        world.networkUp();

        // On connect the cart not yet printed is printed, reported printed (1) and accepted
        world.waitFor(() -> world.server.getOrderStatusChanges().contains(STORED + " 1"));
        // assertEquals on the whole list means exactly one print report exists at this point, the
        // one for the stored cart.
        assertEquals(Arrays.asList(STORED + " 501 1"), world.server.getPrintStatusReports());
        assertTrue(EcomWorld.printed(sales).contains("Kanelbolle"));
        assertTrue(EcomWorld.printed(kitchen).contains("KANELBOLLE"));
        // The cart below is pushed only once the client has subscribed to the order topic.
        world.waitFor(() -> world.server.getOrderTopicSubscribers() == 1);

        // A pushed cart likewise, and its second message prints nothing
        String pushed = "{\"uuid\":\"" + PUSHED + "\",\"taskId\":502,\"lines\":[{\"line\":1,\"productId\":\"103\",\"text\":\"Skolebolle\",\"qty\":1,\"price\":45.0}]}";
        world.server.addCart(pushed);
        world.waitFor(() -> world.server.getOrderStatusChanges().contains(PUSHED + " 1"));
        assertTrue(world.server.getPrintStatusReports().contains(PUSHED + " 502 1"));
        assertTrue(EcomWorld.printed(sales).contains("Skolebolle"));
        // Byte lengths of both files form a baseline: if they are unchanged after the same cart is
        // pushed again, nothing more was printed, and 2 reports (stored and pushed) means the
        // repeat was not reported either.
        long printedBytes = sales.length() + kitchen.length();
        world.server.addCart(pushed);
        // settle lets the repeat message be handled before comparing, since waitFor has no change
        // to wait for here.
        world.settle();
        assertEquals(printedBytes, sales.length() + kitchen.length());
        assertEquals(2, world.server.getPrintStatusReports().size());
    }

    @Test
    public void cartAlreadyQueuedOnAPrinterIsNotPrintedAgainOnConnect() throws Exception {
        world.printer(9108, 1);
        // This cart is on the server before login, and a bundle item with the same task id 503 is
        // saved to the printer repository, so on connect the app finds it already queued.
        world.server.addCart("{\"uuid\":\"" + QUEUED + "\",\"taskId\":503,\"lines\":[{\"line\":1,\"productId\":\"103\",\"text\":\"Skolebolle\",\"qty\":1,\"price\":45.0}]}");
        PrintBundleItem queued = new PrintBundleItem();
        queued.setTaskId(503);
        queued.setBundleId(UUID.randomUUID().toString());
        queued.setUuid(UUID.randomUUID().toString());
        queued.setJobId(UUID.randomUUID().toString());
        new PreferencesPrintersRepository(App.getInstance()).addBundleItem(queued);
        world.loggedIn("stored");
        world.start(MainActivity.class, null);
        world.networkUp();
        world.waitFor(() -> world.server.getOrderTopicSubscribers() == 1);

        // A cart pushed after the connect is printed; the one already on the printer is not printed again
        world.server.addCart("{\"uuid\":\"" + LATER + "\",\"taskId\":504,\"lines\":[{\"line\":1,\"productId\":\"103\",\"text\":\"Skolebolle\",\"qty\":1,\"price\":45.0}]}");
        // The report for the later cart shows the link handles pushed carts; after settle, no
        // report for 503 means the queued cart was not printed again.
        world.waitFor(() -> world.server.getPrintStatusReports().contains(LATER + " 504 1"));
        world.settle();
        assertFalse(world.server.getPrintStatusReports().contains(QUEUED + " 503 1"));
    }
}
