/*
 * Flips the sales-receipt and audio toggles before the network comes up, then checks what carts
 * give. The kitchen prints, the order-sound player goes from prepared to started when a cart is
 * pushed, and the sales printer gets nothing. No order status changes are recorded, since auto
 * accept stays off.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu's toggles change what an e-commerce cart gives (sales receipt, auto accept, order sound). */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class EcomTogglesTest {
    private static final String STORED = "c0a80001-0000-4000-8000-000000000001";

    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void menuTogglesTurnOffTheSalesReceiptAndAutoAcceptAndTurnOnTheOrderSound() throws Exception {
        File sales = world.printer(9103, 1);
        File kitchen = world.printer(9104, 2);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer created, so players.get(0), the first one, can
        // have its state checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        // Auto accept and audio are off by default, the sales receipt on
        world.clickMenu(main, R.id.action_print_sales_receipt);
        world.clickMenu(main, R.id.action_play_audio);
        world.networkUp();

        world.waitFor(() -> world.server.getPrintStatusReports().contains(STORED + " 501 1") && world.server.getOrderTopicSubscribers() == 1);
        assertTrue(EcomWorld.printed(kitchen).contains("KANELBOLLE"));
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());

        // A pushed cart with no uuid and no lines still starts the sound and gets a second print
        // report.
        world.server.addCart("{\"taskId\":503,\"lines\":[]}");
        world.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        world.waitFor(() -> world.server.getPrintStatusReports().size() == 2);
        world.settle();
        // Zero length means the sales printer file got nothing for either cart.
        assertEquals(0, sales.length());
        assertTrue(world.server.getOrderStatusChanges().isEmpty());
    }
}
