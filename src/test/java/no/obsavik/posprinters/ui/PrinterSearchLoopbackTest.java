package no.obsavik.posprinters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;

import standin.EscPosNetworkPrinter;

/**
 * Network printer search on a phone, in a network namespace with loopback alone: the subnet 127.0.0. is scanned
 * and the stand-in printer on 127.0.0.1:9100 is found and added through the details screen.
 */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class PrinterSearchLoopbackTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void networkSearchFindsStandInPrinterAndAddingItStoresIt() throws Exception {
        // The test refuses to run if any other interface exists besides loopback.
        assertEquals("runs only where loopback is the one interface", 1,
                Collections.list(NetworkInterface.getNetworkInterfaces()).size());
        PreferencesPrintersRepository repository = Screens.repository();
        // The search scans the saved subnet, here only the loopback prefix.
        repository.saveSubnets(new ArrayList<>(Collections.singletonList("127.0.0.")));

        // try-with-resources closes the printer and frees port 9100 even when an assertion fails.
        try (EscPosNetworkPrinter printer = new EscPosNetworkPrinter(9100, folder.newFile())) {
            PrinterSearchActivity search = Robolectric.buildActivity(PrinterSearchActivity.class).setup().get();
            RecyclerView list = search.findViewById(R.id.printers_list);
            // The toast shown at the end of the search is the signal that scanning is done.
            UiWait.until("the search complete", () -> ShadowToast.shownToastCount() > 0);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertTrue(list.getChildAt(0).performClick());

            Intent intent = shadowOf(search).getNextStartedActivity();
            // Robolectric only records the started activity, so it is built from that intent here.
            PrinterDetailsActivity details = Robolectric.buildActivity(PrinterDetailsActivity.class, intent).setup().get();
            // The select menu item stores the printer and finishes the details screen.
            shadowOf(details).clickMenuItem(R.id.action_select);
            UiWait.until("added", details::isFinishing);

            List<PrinterInfo> printers = repository.getPrinters();
            assertEquals(1, printers.size());
            assertEquals("127.0.0.1", printers.get(0).getIpAddress());
            assertEquals(1, printers.get(0).getConnectionType());

            // Passes the details screen's result code back to the search, which then finishes with
            // RESULT_OK.
            shadowOf(search).receiveResult(intent, shadowOf(details).getResultCode(), null);
            assertTrue(search.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        }
    }
}
