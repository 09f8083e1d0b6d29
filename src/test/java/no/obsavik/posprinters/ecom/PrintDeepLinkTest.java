/*
 * Opens print deep links through PrintActivity with a token from a real login, then checks what
 * the printers registered in EcomWorld receive. Each test first registers network printers by role
 * and waits for bytes to arrive. It then settles, so that late writes would show up before the
 * assertions run.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.ui.activity.PrintActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print deep link (a VIEW intent on posprinters://print) prints an order by uuid, or labels. */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class PrintDeepLinkTest {
    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void orderByUuidPrintsTheLinesOfTheLocationsAndProcessOrdersOnlyInTheKitchen() throws Exception {
        File sales = world.printer(9105, 1);
        File kitchen = world.printer(9106, 2);
        String token = world.token();

        // With locations=B, the sales copy must hold Cappuccino but not Kanelbolle, and the
        // kitchen copy must hold the same items in capitals.
        open("posprinters://print?token=" + token + "&orderId=c0a80001-0000-4000-8000-000000000001&locations=B");
        world.waitFor(() -> sales.length() > 0 && kitchen.length() > 0);
        world.settle();
        assertTrue(EcomWorld.printed(sales).contains("Cappuccino"));
        assertFalse(EcomWorld.printed(sales).contains("Kanelbolle"));
        assertTrue(EcomWorld.printed(kitchen).contains("CAPPUCCINO"));
        assertFalse(EcomWorld.printed(kitchen).contains("KANELBOLLE"));

        // The byte counts are kept so that the second link's output can be told apart from the
        // first's.
        long salesBytes = sales.length();
        long kitchenBytes = kitchen.length();
        open("posprinters://print?token=" + token + "&orderId=c0a80001-0000-4000-8000-0000000000p1&process=true");
        world.waitFor(() -> kitchen.length() > kitchenBytes);
        world.settle();
        assertTrue(EcomWorld.printed(kitchen).substring((int) kitchenBytes).contains("SKIVE"));
        // The process=true order reaches only the kitchen: sales keeps its length, and no print
        // status is reported to the server.
        assertEquals(salesBytes, sales.length());
        assertTrue(world.server.getPrintStatusReports().isEmpty());
    }

    @Test
    public void labelLinkPrintsEachProductsLabelFromTheServer() throws Exception {
        File labels = world.printer(9107, 4);

        // Query keys 101 and 102 carry quantities; quantity 0 must send no request at all for
        // product 102, while 101=2 becomes qty=2 in the label request.
        open("posprinters://print?token=" + world.token() + "&type=label&templateId=2&101=2&102=0");
        world.waitFor(() -> labels.length() > 0);
        world.settle();
        assertTrue(EcomWorld.printed(labels).contains("^FDKanelbolle^FS^FO20,60^BCN,60^FD7040000000101^FS^PQ2^XZ"));
        assertTrue(world.server.getRequests().contains("GET /admin/product/101/label?qty=2&templateId=2"));
        assertFalse(world.server.getRequests().stream().anyMatch(request -> request.contains("/product/102/")));
    }

    /** Opens the link as the system would: the activity the manifest's VIEW filter names. */
    private void open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Fails early if the manifest no longer resolves this VIEW intent to PrintActivity.
        assertEquals(PrintActivity.class.getName(), App.getInstance().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        world.start(PrintActivity.class, view);
    }
}
