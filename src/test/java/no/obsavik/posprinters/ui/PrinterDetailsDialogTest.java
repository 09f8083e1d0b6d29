/*
 * Drives PrinterDetailsDialog on a large landscape screen: one network printer is stored,
 * MainActivity opens its kitchen printers page, and the dialog is used to edit, select, unselect
 * and remove that printer. After each step the test checks PreferencesPrintersRepository. open
 * waits for the page's list to show its single row, clicks it, and returns the dialog. click
 * presses a button and waits until the dialog has closed, so each step starts with no dialog
 * shown.
 */
package no.obsavik.posprinters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;

/**
 * Printer details on tablets: the kitchen printers page of the main screen opens a configured printer in PrinterDetailsDialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class PrinterDetailsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PrintersRepository repository;
    private MainActivity activity;

    @Before
    public void setUp() {
        // the main screen's order sound (Robolectric plays no media)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The printer is stored before MainActivity is built, so the page lists it from the start.
        repository = new PreferencesPrintersRepository(app);
        PrinterInfo printer = new PrinterInfo();
        printer.setId(77);
        printer.setName("Front");
        printer.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        printer.setIpAddress("127.0.0.1");
        printer.setPort(9100);
        // No role is added, so the printer starts outside the selected kitchen printers.
        repository.addPrinter(printer);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_kitchen_printers).performClick();
    }

    private RecyclerView list(int id) {
        // Looks the fragment up again on each call, and measures and lays the list out at 1000 by
        // 1000 so the RecyclerView has child views for getChildAt.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("KITCHEN_PRINTERS");
        RecyclerView list = fragment.requireView().findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private PrinterDetailsDialog open(int listId) {
        // Waits until the page's view exists and the list has an adapter with exactly the one
        // stored printer and is visible.
        UiWait.until("the kitchen printers page", () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("KITCHEN_PRINTERS");
            return fragment != null && fragment.getView() != null && list(listId).getAdapter() != null
                    && list(listId).getAdapter().getItemCount() == 1 && list(listId).getVisibility() == View.VISIBLE;
        });
        // The first child is the only row, the stored printer.
        list(listId).getChildAt(0).performClick();
        UiWait.until("the dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(PrinterDetailsDialog.TAG) != null);
        return (PrinterDetailsDialog) activity.getSupportFragmentManager().findFragmentByTag(PrinterDetailsDialog.TAG);
    }

    private void click(PrinterDetailsDialog dialog, int id) {
        View view = dialog.getDialog().findViewById(id);
        // performClick also works on a hidden view, so visibility is checked first to keep the
        // test true to what a user can press.
        assertEquals(View.VISIBLE, view.getVisibility());
        // ButterKnife takes the next click only once the main looper ran after the last one
        UiWait.until("clicks taken", () -> true);
        assertTrue(view.performClick());
        // Waits for dismissal so the repository is read only after the dialog has saved.
        UiWait.until("the dialog closed", () -> activity.getSupportFragmentManager().findFragmentByTag(PrinterDetailsDialog.TAG) == null);
    }

    @Test
    public void dialogEditsSelectsUnselectsAndRemovesPrinter() {
        PrinterDetailsDialog dialog = open(R.id.all_printers_list);
        // Opened from all printers, the printer is not selected, so the unselect button is hidden.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.button_unselect_printer).getVisibility());
        // a network printer has no MAC address: its label goes too
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.text_mac_address_label).getVisibility());
        ((EditText) dialog.getDialog().findViewById(R.id.edit_name)).setText("Kitchen 1");
        // The label button switches to the label panel and hides the info panel.
        dialog.getDialog().findViewById(R.id.button_printer_label).performClick();
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.panel_label).getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.panel_info).getVisibility());
        ((EditText) dialog.getDialog().findViewById(R.id.edit_offset_x)).setText("12");
        // Closing saves the edited name and the text "12" as label offset 12.
        click(dialog, R.id.button_close);
        PrinterInfo saved = repository.getPrinters().get(0);
        assertEquals("Kitchen 1", saved.getName());
        assertEquals(12, saved.getLabelOffsetX());

        // Select adds the kitchen role to the stored printer.
        click(open(R.id.all_printers_list), R.id.button_select_printer);
        assertTrue(repository.getPrinters().get(0).getPrinterType().contains(PrinterInfo.PRINTER_KITCHEN));

        // now among the selected printers of the page
        click(open(R.id.selected_printers_list), R.id.button_unselect_printer);
        assertTrue(!repository.getPrinters().get(0).getPrinterType().contains(PrinterInfo.PRINTER_KITCHEN));

        // Remove deletes the only printer, leaving the repository empty.
        click(open(R.id.all_printers_list), R.id.button_remove);
        assertTrue(repository.getPrinters().isEmpty());
    }
}
