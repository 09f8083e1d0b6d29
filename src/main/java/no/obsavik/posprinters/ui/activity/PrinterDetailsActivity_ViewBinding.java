/*
 * Binds PrinterDetailsActivity's printer-settings views by id under a root view into the
 * activity's fields: text fields, spinners, check boxes and plain container views. Only the
 * upload-image and delete-image buttons get click listeners, and those two views are also kept
 * here so unbind() can remove the listeners. The constructor performs every lookup at once and
 * needs the activity's layout to be set already. unbind() reverses this once and throws if it is
 * called again.
 */
package no.obsavik.posprinters.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class PrinterDetailsActivity_ViewBinding implements Unbinder {
  /**
   * unbind() sets this to null, and a null here marks the bindings as already cleared.
   */
  private PrinterDetailsActivity target;

  /**
   * This is held apart from target.buttonUploadImage because unbind() nulls the activity field
   * before it detaches this view's listener.
   */
  private View buttonUploadImageView;

  private View buttonDeleteImageView;

  public PrinterDetailsActivity_ViewBinding(PrinterDetailsActivity target) {
    // The decor view is the root, so the lookups reach anything in the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  public PrinterDetailsActivity_ViewBinding(final PrinterDetailsActivity target, View view) {
    this.target = target;

    View buttonView;
    // A missing id or a view of the wrong class makes the lookup throw; the quoted text names the
    // member in that error.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editName = Utils.findRequiredViewAsType(view, R.id.edit_name, "field 'editName'", EditText.class);
    target.textConnectionType = Utils.findRequiredViewAsType(view, R.id.text_type, "field 'textConnectionType'", TextView.class);
    target.textManufacturer = Utils.findRequiredViewAsType(view, R.id.text_manufacturer, "field 'textManufacturer'", TextView.class);
    target.textIpAddress = Utils.findRequiredViewAsType(view, R.id.text_ip_address, "field 'textIpAddress'", TextView.class);
    target.textIpAddressLabel = Utils.findRequiredViewAsType(view, R.id.text_ip_address_label, "field 'textIpAddressLabel'", TextView.class);
    target.textMacAddress = Utils.findRequiredViewAsType(view, R.id.text_mac_address, "field 'textMacAddress'", TextView.class);
    target.textMacAddressLabel = Utils.findRequiredViewAsType(view, R.id.text_mac_address_label, "field 'textMacAddressLabel'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(view, R.id.text_status, "field 'textStatus'", TextView.class);
    target.editPrintWidth = Utils.findRequiredViewAsType(view, R.id.edit_print_width, "field 'editPrintWidth'", EditText.class);
    target.editOperationsDelay = Utils.findRequiredViewAsType(view, R.id.edit_operations_delay, "field 'editOperationsDelay'", EditText.class);
    target.editPrintLocation = Utils.findRequiredViewAsType(view, R.id.edit_print_location, "field 'editPrintLocation'", EditText.class);
    target.editReceiptCopies = Utils.findRequiredViewAsType(view, R.id.edit_receipt_copies, "field 'editReceiptCopies'", EditText.class);
    // These two are bound as plain View, so any view class in the layout is accepted for them.
    target.printWidthView = Utils.findRequiredView(view, R.id.view_print_width, "field 'printWidthView'");
    target.printerBarcodeTypeView = Utils.findRequiredView(view, R.id.printer_barcode_view, "field 'printerBarcodeTypeView'");
    target.spinnerBarcodeType = Utils.findRequiredViewAsType(view, R.id.spinner_barcode_type, "field 'spinnerBarcodeType'", Spinner.class);
    target.spinnerPrinterFormat = Utils.findRequiredViewAsType(view, R.id.spinner_printer_format, "field 'spinnerPrinterFormat'", Spinner.class);
    target.spinnerCashDrawerType = Utils.findRequiredViewAsType(view, R.id.spinner_cash_drawer, "field 'spinnerCashDrawerType'", Spinner.class);
    // The same view serves as a field and as a click source, so one instance is stored both in the
    // activity and in this binding.
    buttonView = Utils.findRequiredView(view, R.id.button_upload_image, "field 'buttonUploadImage' and method 'onClickSelectPicture'");
    target.buttonUploadImage = buttonView;
    buttonUploadImageView = buttonView;
    // Debouncing drops rapid repeat taps, so a double tap runs onClickSelectPicture only once.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSelectPicture();
      }
    });
    buttonView = Utils.findRequiredView(view, R.id.button_delete_image, "field 'buttonDeleteImage' and method 'onClickDeletePicture'");
    target.buttonDeleteImage = buttonView;
    buttonDeleteImageView = buttonView;
    // The same debouncing applies here, so a burst of taps triggers onClickDeletePicture only
    // once.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDeletePicture();
      }
    });
    target.checkPrintShopName = Utils.findRequiredViewAsType(view, R.id.check_print_shop_name, "field 'checkPrintShopName'", CheckBox.class);
    // panelPrintLogo is bound as a plain View, like the other container views.
    target.panelPrintLogo = Utils.findRequiredView(view, R.id.panel_print_logo, "field 'panelPrintLogo'");
    target.checkSeparateReceipt = Utils.findRequiredViewAsType(view, R.id.check_separate_receipt, "field 'checkSeparateReceipt'", CheckBox.class);
    target.checkPrintComponents = Utils.findRequiredViewAsType(view, R.id.check_print_components, "field 'checkPrintComponents'", CheckBox.class);
    target.checkPrintMessageOnKitchen = Utils.findRequiredViewAsType(view, R.id.check_print_message_on_kitchen, "field 'checkPrintMessageOnKitchen'", CheckBox.class);
    target.checkPrintAltOnKitchen = Utils.findRequiredViewAsType(view, R.id.check_print_alt_on_kitchen, "field 'checkPrintAltOnKitchen'", CheckBox.class);
    target.checkPrintDescription = Utils.findRequiredViewAsType(view, R.id.check_print_description, "field 'checkPrintDescription'", CheckBox.class);
    target.checkPrintLargeOnKitchen = Utils.findRequiredViewAsType(view, R.id.check_print_large_on_kitchen, "field 'checkPrintLargeOnKitchen'", CheckBox.class);
    target.checkPrintArea = Utils.findRequiredViewAsType(view, R.id.check_print_area, "field 'checkPrintArea'", CheckBox.class);
    target.checkPrintCustomer = Utils.findRequiredViewAsType(view, R.id.check_print_customer, "field 'checkPrintCustomer'", CheckBox.class);
    target.checkPrintSpecialPrice = Utils.findRequiredViewAsType(view, R.id.check_print_special_price, "field 'checkPrintSpecialPrice'", CheckBox.class);
    target.checkPrintAllLines = Utils.findRequiredViewAsType(view, R.id.check_print_all_lines, "field 'checkPrintAllLines'", CheckBox.class);
    target.checkPrintLineNotes = Utils.findRequiredViewAsType(view, R.id.check_print_line_notes, "field 'checkPrintLineNotes'", CheckBox.class);
    target.checkPrintGiftcardCode = Utils.findRequiredViewAsType(view, R.id.check_print_giftcard_code, "field 'checkPrintGiftcardCode'", CheckBox.class);
    // These spinners are only looked up here; this binding sets neither their items nor their
    // selection.
    target.spinnerInverseColor = Utils.findRequiredViewAsType(view, R.id.spinner_inverse_color, "field 'spinnerInverseColor'", Spinner.class);
    target.spinnerSaleReceiptTemplate = Utils.findRequiredViewAsType(view, R.id.spinner_sale_receipt_template, "field 'spinnerSaleReceiptTemplate'", Spinner.class);
    target.spinnerKitchenReceiptTemplate = Utils.findRequiredViewAsType(view, R.id.spinner_kitchen_receipt_template, "field 'spinnerKitchenReceiptTemplate'", Spinner.class);
  }

  @Override
  public void unbind() {
    PrinterDetailsActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind() fail here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity keeps no view references after
    // unbinding.
    target.toolbar = null;
    target.editName = null;
    target.textConnectionType = null;
    target.textManufacturer = null;
    target.textIpAddress = null;
    target.textIpAddressLabel = null;
    target.textMacAddress = null;
    target.textMacAddressLabel = null;
    target.textStatus = null;
    target.editPrintWidth = null;
    target.editOperationsDelay = null;
    target.editPrintLocation = null;
    target.editReceiptCopies = null;
    target.printWidthView = null;
    target.printerBarcodeTypeView = null;
    target.spinnerBarcodeType = null;
    target.spinnerPrinterFormat = null;
    target.spinnerCashDrawerType = null;
    target.buttonUploadImage = null;
    target.buttonDeleteImage = null;
    target.checkPrintShopName = null;
    target.panelPrintLogo = null;
    target.checkSeparateReceipt = null;
    target.checkPrintComponents = null;
    target.checkPrintMessageOnKitchen = null;
    target.checkPrintAltOnKitchen = null;
    target.checkPrintDescription = null;
    target.checkPrintLargeOnKitchen = null;
    target.checkPrintArea = null;
    target.checkPrintCustomer = null;
    target.checkPrintSpecialPrice = null;
    target.checkPrintAllLines = null;
    target.checkPrintLineNotes = null;
    target.checkPrintGiftcardCode = null;
    target.spinnerInverseColor = null;
    target.spinnerSaleReceiptTemplate = null;
    target.spinnerKitchenReceiptTemplate = null;

    // Removing the listeners drops the anonymous callbacks that capture the activity, so these
    // views stop referring to it.
    buttonUploadImageView.setOnClickListener(null);
    buttonUploadImageView = null;
    buttonDeleteImageView.setOnClickListener(null);
    buttonDeleteImageView = null;
  }
}
