package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: the main menu's toggles change what an e-commerce cart gives (sales receipt, auto accept). */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class EcomTogglesTest {
    private static final String STORED = "c0a80001-0000-4000-8000-000000000001";

    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void menuTogglesTurnOffTheSalesReceiptAndAutoAccept() throws Exception {
        File sales = world.printer(9103, 1);
        File kitchen = world.printer(9104, 2);
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        // Auto accept is off by default; the sales receipt is on until the menu turns it off
        world.clickMenu(main, R.id.action_print_sales_receipt);
        world.networkUp();

        world.waitFor(() -> world.server.getPrintStatusReports().contains(STORED + " 501 1"));
        assertTrue(EcomWorld.printed(kitchen).contains("KANELBOLLE"));
        world.settle();
        assertEquals(0, sales.length());
        assertTrue(world.server.getOrderStatusChanges().isEmpty());
    }
}
