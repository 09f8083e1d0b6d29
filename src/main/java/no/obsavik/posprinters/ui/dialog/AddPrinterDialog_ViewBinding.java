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
  private AddPrinterDialog target;

  private View view7f09007b;

  private View view7f09008f;

  private View view7f090080;

  private View view7f090076;

  @UiThread
  public AddPrinterDialog_ViewBinding(final AddPrinterDialog target, View source) {
    this.target = target;

    View view;
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.spinnerManufacturer = Utils.findRequiredViewAsType(source, R.id.spinner_manufacturer, "field 'spinnerManufacturer'", Spinner.class);
    target.editIpAddress = Utils.findRequiredViewAsType(source, R.id.edit_ip_address, "field 'editIpAddress'", EditText.class);
    target.editPort = Utils.findRequiredViewAsType(source, R.id.edit_port, "field 'editPort'", EditText.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onClickClose'");
    view7f09007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_test_receipt, "method 'onClickPrintTestPage'");
    view7f09008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintTestPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_get_status, "method 'onClickGetStatus'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_printer, "method 'onClickAdd'");
    view7f090076 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.spinnerManufacturer = null;
    target.editIpAddress = null;
    target.editPort = null;
    target.textStatus = null;

    view7f09007b.setOnClickListener(null);
    view7f09007b = null;
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
    view7f090080.setOnClickListener(null);
    view7f090080 = null;
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
  }
}
