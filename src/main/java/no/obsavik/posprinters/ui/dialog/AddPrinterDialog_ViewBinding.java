/*
 * Wires an AddPrinterDialog to its inflated layout. The constructor looks up five input and status
 * views by id and stores them in the dialog's fields, then finds four buttons and gives each a
 * listener that calls the dialog's matching click handler. The button views are also kept here, so
 * unbind can detach those listeners and drop the dialog's view fields once the layout goes away.
 * Construction and unbind must each happen once, in that order.
 */
package no.obsavik.posprinters.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class AddPrinterDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private AddPrinterDialog target;

  private View buttonCloseView;

  private View buttonTestReceiptView;

  private View buttonGetStatusView;

  private View buttonAddPrinterView;

  @UiThread
  public AddPrinterDialog_ViewBinding(final AddPrinterDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, and the quoted text names the field or
    // method in that error message.
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.spinnerManufacturer = Utils.findRequiredViewAsType(source, R.id.spinner_manufacturer, "field 'spinnerManufacturer'", Spinner.class);
    target.editIpAddress = Utils.findRequiredViewAsType(source, R.id.edit_ip_address, "field 'editIpAddress'", EditText.class);
    target.editPort = Utils.findRequiredViewAsType(source, R.id.edit_port, "field 'editPort'", EditText.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onClickClose'");
    buttonCloseView = view;
    // The debouncing listener lets one click through until the main thread has run its queued
    // work, so a quick double tap calls onClickClose only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_test_receipt, "method 'onClickPrintTestPage'");
    buttonTestReceiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintTestPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_get_status, "method 'onClickGetStatus'");
    buttonGetStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_printer, "method 'onClickAdd'");
    buttonAddPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPrinterDialog target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.spinnerManufacturer = null;
    target.editIpAddress = null;
    target.editPort = null;
    target.textStatus = null;

    buttonCloseView.setOnClickListener(null);
    buttonCloseView = null;
    buttonTestReceiptView.setOnClickListener(null);
    buttonTestReceiptView = null;
    buttonGetStatusView.setOnClickListener(null);
    buttonGetStatusView = null;
    buttonAddPrinterView.setOnClickListener(null);
    buttonAddPrinterView = null;
  }
}
