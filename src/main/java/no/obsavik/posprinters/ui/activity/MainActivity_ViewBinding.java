/*
 * Binds MainActivity's views by looking up each id under a root view and storing it in the
 * activity's fields. It also wires four buttons to the activity's click handlers. The constructor
 * does every lookup at once, so the activity's layout must already be set when it runs. unbind()
 * reverses this by nulling the activity fields and removing the listeners. The button views are
 * also kept in this object's own fields, so unbind() can still reach them after the activity's
 * fields are cleared.
 */
package no.obsavik.posprinters.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind() sets this to null, and that is how a second unbind() call is detected.
   */
  private MainActivity target;

  private View buttonDefaultReceiptView;

  private View buttonKitchenPrintersView;

  private View buttonBarPrinterView;

  private View buttonLabelPrinterView;

  /**
   * The root is the window's decor view, so the lookups reach any view in the activity's content
   * once setContentView has run.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View view) {
    this.target = target;

    View buttonView;
    // Each required lookup throws if the id is missing or the view is of another class; the quoted
    // text names the member in that error.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textDefaultPrinters = Utils.findRequiredViewAsType(view, R.id.text_default_printers, "field 'textDefaultPrinters'", TextView.class);
    target.textKitchenPrinters = Utils.findRequiredViewAsType(view, R.id.text_kitchen_printers, "field 'textKitchenPrinters'", TextView.class);
    target.textBarPrinters = Utils.findRequiredViewAsType(view, R.id.text_bar_printers, "field 'textBarPrinters'", TextView.class);
    target.textLabelPrinters = Utils.findRequiredViewAsType(view, R.id.text_label_printers, "field 'textLabelPrinters'", TextView.class);
    target.textEcomStatus = Utils.findRequiredViewAsType(view, R.id.text_ecom_status, "field 'textEcomStatus'", TextView.class);
    target.textVersion = Utils.findRequiredViewAsType(view, R.id.text_version, "field 'textVersion'", TextView.class);
    buttonView = Utils.findRequiredView(view, R.id.button_default_receipt, "method 'onClickDefaultPrinters'");
    buttonDefaultReceiptView = buttonView;
    // The debouncing listener drops rapid repeat taps, so a double tap calls
    // onClickDefaultPrinters only once.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDefaultPrinters();
      }
    });
    buttonView = Utils.findRequiredView(view, R.id.button_kitchen_printers, "method 'onClickKitchenPrinters'");
    buttonKitchenPrintersView = buttonView;
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickKitchenPrinters();
      }
    });
    buttonView = Utils.findRequiredView(view, R.id.button_bar_printer, "method 'onClickBarPrinters'");
    buttonBarPrinterView = buttonView;
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBarPrinters();
      }
    });
    buttonView = Utils.findRequiredView(view, R.id.button_label_printer, "method 'onClickLabelPrinters'");
    buttonLabelPrinterView = buttonView;
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickLabelPrinters();
      }
    });
    // Both lists hold the same views as the single fields, in the order default, kitchen, bar,
    // label, so index i of selectedPrinterTitle pairs with index i of printerTypeButtons. Required
    // lookups never yield null, so the null filter leaves four entries in each list.
    target.selectedPrinterTitle = Utils.listFilteringNull(Utils.<TextView>findRequiredViewAsType(view, R.id.text_default_printers, "field 'selectedPrinterTitle'", TextView.class), Utils.<TextView>findRequiredViewAsType(view, R.id.text_kitchen_printers, "field 'selectedPrinterTitle'", TextView.class), Utils.<TextView>findRequiredViewAsType(view, R.id.text_bar_printers, "field 'selectedPrinterTitle'", TextView.class), Utils.<TextView>findRequiredViewAsType(view, R.id.text_label_printers, "field 'selectedPrinterTitle'", TextView.class));
    target.printerTypeButtons = Utils.listFilteringNull(Utils.findRequiredView(view, R.id.button_default_receipt, "field 'printerTypeButtons'"), Utils.findRequiredView(view, R.id.button_kitchen_printers, "field 'printerTypeButtons'"), Utils.findRequiredView(view, R.id.button_bar_printer, "field 'printerTypeButtons'"), Utils.findRequiredView(view, R.id.button_label_printer, "field 'printerTypeButtons'"));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared first, so any later call fails here instead of touching fields that
    // are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textDefaultPrinters = null;
    target.textKitchenPrinters = null;
    target.textBarPrinters = null;
    target.textLabelPrinters = null;
    target.textEcomStatus = null;
    target.textVersion = null;
    target.selectedPrinterTitle = null;
    target.printerTypeButtons = null;

    // Removing the listeners drops the anonymous callbacks that capture the activity, so the
    // buttons stop referring to it.
    buttonDefaultReceiptView.setOnClickListener(null);
    buttonDefaultReceiptView = null;
    buttonKitchenPrintersView.setOnClickListener(null);
    buttonKitchenPrintersView = null;
    buttonBarPrinterView.setOnClickListener(null);
    buttonBarPrinterView = null;
    buttonLabelPrinterView.setOnClickListener(null);
    buttonLabelPrinterView = null;
  }
}
