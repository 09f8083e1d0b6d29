/*
 * Tests PrintersActivity, the list of printers for one role, opened with ARG_PRINTER_TYPE. On the
 * phone layout one RecyclerView has a header row holding the selected printers, then rows for the
 * others. On sw720dp-land the selected and configured printers are in separate lists with their
 * own empty views. Tests also check the title per role and navigation to details and search.
 */
package no.obsavik.posprinters.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.ui.Screens;

@RunWith(RobolectricTestRunner.class)
public class PrintersActivityTest {

    private static PrintersActivity open(int role) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrintersActivity.class)
                .putExtra("ARG_PRINTER_TYPE", role);
        // The looper is idled after setup so the lists are filled before the test reads them.
        PrintersActivity activity = Robolectric.buildActivity(PrintersActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A fixed 1000×2000 layout makes the RecyclerView create child views; without it getChildAt
     * returns null.
     */
    private static RecyclerView list(PrintersActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void titleNamesEveryRole() {
        PrintersActivity activity = open(1);
        assertEquals("Receipt printer", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // the role's title view is the toolbar's only title
        assertTrue(TextUtils.isEmpty(activity.getSupportActionBar().getTitle()));
        assertEquals("Bar printer", ((TextView) open(3).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Label printer", ((TextView) open(4).findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void phoneListShowsSelectedPrintersInTheHeaderAndUnselectsThem() {
        // For role 2, Grill is selected and Front desk is not, so the adapter holds the header
        // plus one row, a count of 2.
        Screens.addPrinter(1, "Grill", 9100, 2);
        Screens.addPrinter(2, "Front desk", 9100, 1);
        PrintersActivity activity = open(2);
        RecyclerView list = list(activity, R.id.all_printers_list);

        assertEquals(2, list.getAdapter().getItemCount());
        View header = list.getChildAt(0);
        TextView selected = header.findViewById(R.id.printers_list).findViewById(R.id.text_name);
        assertEquals("Grill", selected.getText().toString());
        assertEquals("Front desk", ((TextView) list.getChildAt(1).findViewById(R.id.text_name)).getText().toString());

        header.findViewById(R.id.button_unselect_printer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Screens.stored(1).getPrinterType().contains(PrinterInfo.PRINTER_KITCHEN));
        // After unselecting, both printers are unselected, so the header plus two rows gives 3.
        assertEquals(3, list.getAdapter().getItemCount());
        // Laid out again so the header is rebound and shows its empty text.
        list(activity, R.id.all_printers_list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void phoneListOpensDetailsAndSearch() {
        Screens.addPrinter(1, "Front desk", 9100, 1);
        PrintersActivity activity = open(3);
        RecyclerView list = list(activity, R.id.all_printers_list);

        // Child 0 is the header, so child 1 is Front desk, which is not selected for role 3.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("ARG_PRINTER_TYPE", 0));
        // The fallback true makes a missing extra fail the check.
        assertFalse(details.getBooleanExtra("ARG_ADD_PRINTER", true));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(PrinterSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletListSeparatesSelectedAndConfiguredPrinters() {
        // Relies on each test starting with no printers saved, so both empty views show and the
        // progress view is gone.
        PrintersActivity empty = open(1);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view_all_printers).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.all_printers_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view_selected_printers).getVisibility());

        Screens.addPrinter(1, "Front desk", 9100, 1);
        Screens.addPrinter(2, "Grill", 9100, 2);
        Screens.addPrinter(3, "Bar", 9100, 3);
        PrintersActivity activity = open(1);

        // For role 1 only Front desk is selected; Grill and Bar go to the second list, which on
        // the tablet excludes the selected printer.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.selected_printers_list)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.all_printers_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view_selected_printers).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add).getVisibility());
        assertTrue(activity.findViewById(R.id.empty_view_all_printers).getVisibility() != View.VISIBLE);
    }
}
