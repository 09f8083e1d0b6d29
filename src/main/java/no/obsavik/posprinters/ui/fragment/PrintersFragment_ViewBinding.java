/*
 * Butter Knife view binding for PrintersFragment. The constructor looks up the layout views by id
 * and stores them in the fragment's fields. It attaches click listeners to the two add buttons
 * when they exist. Unbind reverses all of this.
 */
package no.obsavik.posprinters.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class PrintersFragment_ViewBinding implements Unbinder {
  private PrintersFragment target;

  private View fabAddView;
  private View buttonAddPrinterView;

  public PrintersFragment_ViewBinding(final PrintersFragment target, View source) {
    this.target = target;

    View view;
    // Looked up as optional, so a layout without this id leaves the field null. The fragment uses
    // that null to detect the phone layout.
    target.selectedPrintersList = Utils.findOptionalViewAsType(source, R.id.selected_printers_list, "field 'selectedPrintersList'", RecyclerView.class);
    target.emptySelectedPrintersView = source.findViewById(R.id.empty_view_selected_printers);
    target.progressView = source.findViewById(R.id.progress);
    target.configuredPrintersList = Utils.findOptionalViewAsType(source, R.id.all_printers_list, "field 'configuredPrintersList'", RecyclerView.class);
    target.emptyConfiguredPrintersView = source.findViewById(R.id.empty_view_all_printers);
    view = source.findViewById(R.id.fab_add);
    target.fabAdd = view;
    // Each button only gets a listener if the current layout has it. The view is kept here so
    // unbind can detach exactly the listener it set.
    if (view != null) {
      fabAddView = view;
      // The debouncing listener drops rapid repeated taps, so a double tap does not launch the
      // search screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSearchPrinter();
        }
      });
    }
    view = source.findViewById(R.id.button_add_printer);
    target.buttonAddPrinter = view;
    if (view != null) {
      buttonAddPrinterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickAddPrinter();
        }
      });
    }
  }

  @Override
  public void unbind() {
    PrintersFragment target = this.target;
    // Unbind may only run once per binding. A second call fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedPrintersList = null;
    target.emptySelectedPrintersView = null;
    target.progressView = null;
    target.configuredPrintersList = null;
    target.emptyConfiguredPrintersView = null;
    target.fabAdd = null;
    target.buttonAddPrinter = null;

    // Clearing the listeners drops their reference to the fragment, which they captured in the
    // constructor.
    if (fabAddView != null) {
      fabAddView.setOnClickListener(null);
      fabAddView = null;
    }
    if (buttonAddPrinterView != null) {
      buttonAddPrinterView.setOnClickListener(null);
      buttonAddPrinterView = null;
    }
  }
}
