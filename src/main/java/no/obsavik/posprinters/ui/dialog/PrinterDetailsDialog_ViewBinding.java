/*
 * Binds a PrinterDetailsDialog to the views of an inflated layout. The constructor looks up every
 * required view by resource id inside a source view, stores each one in a dialog field (casting
 * where a specific widget type is declared), and attaches click listeners that forward taps to the
 * dialog's handler methods. Each clickable view is also kept in this binding's own fields so
 * unbind can later detach its listener. Build the binding once the layout exists and before the
 * dialog reads its fields; unbind may run only once, and a second call throws.
 */
package no.obsavik.posprinters.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

/**
 * Holds the bound dialog plus one reference to every view that got a click listener. The dialog's
 * own fields are nulled during unbind, so these separate references are what let unbind still
 * reach the views and detach their listeners.
 */
public class PrinterDetailsDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null as the sign that bindings were
   * already cleared and throws instead of clearing them a second time.
   */
  private PrinterDetailsDialog target;

  /**
   * Each of these View fields mirrors one clickable view set up in the constructor. Some have no
   * matching dialog field at all, such as the status, test-print and drawer buttons, so these are
   * the only handles unbind has for them.
   */
  private View buttonCloseView;

  private View buttonRemoveView;

  private View buttonSelectPrinterView;

  private View buttonUnselectPrinterView;

  private View buttonAddPrinterView;

  private View buttonUploadImageView;

  private View buttonDeleteImageView;

  private View buttonPrinterInfoView;

  private View buttonPrinterSettingsView;

  private View buttonPrinterDrawerView;

  private View buttonPrinterReceiptView;

  private View buttonPrinterLabelView;

  private View buttonPrinterTemplateView;

  private View buttonGetStatusView;

  private View buttonTestReceiptView;

  private View buttonTestReceiptTemplateView;

  private View buttonOpenDrawerView;

  private View buttonDrawerStatusView;

  /**
   * Every id looked up here must exist under source; a missing view stops construction with an
   * exception naming the field or method given in its description string. target is final because
   * the anonymous listeners below capture it directly, not through this.target.
   */
  public PrinterDetailsDialog_ViewBinding(final PrinterDetailsDialog target, View source) {
    this.target = target;

    // A reused scratch variable that holds the current clickable view while it is stored in the
    // dialog, recorded in this binding and given its listener.
    View view;
    // findRequiredViewAsType finds the view and casts it to the given class in one step. If the
    // layout puts a different widget type under this id, the cast fails with an error that uses
    // the field description, not a bare ClassCastException.
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.textConnectionType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'textConnectionType'", TextView.class);
    target.textManufacturer = Utils.findRequiredViewAsType(source, R.id.text_manufacturer, "field 'textManufacturer'", TextView.class);
    target.textIpAddress = Utils.findRequiredViewAsType(source, R.id.text_ip_address, "field 'textIpAddress'", TextView.class);
    target.textMacAddress = Utils.findRequiredViewAsType(source, R.id.text_mac_address, "field 'textMacAddress'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
    target.editPrintWidth = Utils.findRequiredViewAsType(source, R.id.edit_print_width, "field 'editPrintWidth'", EditText.class);
    target.editOperationsDelay = Utils.findRequiredViewAsType(source, R.id.edit_operations_delay, "field 'editOperationsDelay'", EditText.class);
    target.editPrintLocation = Utils.findRequiredViewAsType(source, R.id.edit_print_location, "field 'editPrintLocation'", EditText.class);
    target.editLabelOffsetX = Utils.findRequiredViewAsType(source, R.id.edit_offset_x, "field 'editLabelOffsetX'", EditText.class);
    target.editLabelOffsetY = Utils.findRequiredViewAsType(source, R.id.edit_offset_y, "field 'editLabelOffsetY'", EditText.class);
    target.editReceiptCopies = Utils.findRequiredViewAsType(source, R.id.edit_receipt_copies, "field 'editReceiptCopies'", EditText.class);
    // The description mentions both the field and the handler method, because this one lookup
    // serves both. The close button is stored uncast as a plain View, so the layout may use any
    // widget type for it.
    view = Utils.findRequiredView(source, R.id.button_close, "field 'buttonClose' and method 'onClickClose'");
    target.buttonClose = view;
    buttonCloseView = view;
    // A DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap calls the handler once. The clicked view passed
    // in as p0 is dropped, and the handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_remove, "field 'buttonRemove' and method 'onClickRemove'");
    // castView checks the already-found view against Button, unlike the close button above, so
    // here the layout must supply a Button or a subclass of it.
    target.buttonRemove = Utils.castView(view, R.id.button_remove, "field 'buttonRemove'", Button.class);
    buttonRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemove();
      }
    });
    // The id is button_select_printer but the dialog field is buttonSelect. Both names appear in
    // this lookup, so a rename on either side must be made here as well.
    view = Utils.findRequiredView(source, R.id.button_select_printer, "field 'buttonSelect' and method 'onClickSelect'");
    target.buttonSelect = Utils.castView(view, R.id.button_select_printer, "field 'buttonSelect'", Button.class);
    buttonSelectPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_unselect_printer, "field 'buttonUnselect' and method 'onClickUnselect'");
    target.buttonUnselect = Utils.castView(view, R.id.button_unselect_printer, "field 'buttonUnselect'", Button.class);
    buttonUnselectPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnselect();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_printer, "field 'buttonAddPrinter' and method 'onClickAdd'");
    target.buttonAddPrinter = Utils.castView(view, R.id.button_add_printer, "field 'buttonAddPrinter'", Button.class);
    buttonAddPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
      }
    });
    // These two are containers stored as plain Views with no cast and no listener. Any View type
    // with these ids satisfies the binding.
    target.printWidthView = Utils.findRequiredView(source, R.id.view_print_width, "field 'printWidthView'");
    target.printerBarcodeTypeView = Utils.findRequiredView(source, R.id.printer_barcode_view, "field 'printerBarcodeTypeView'");
    // The spinners are only located here. Their adapters and item-selection listeners are not set
    // by this binding.
    target.spinnerBarcodeType = Utils.findRequiredViewAsType(source, R.id.spinner_barcode_type, "field 'spinnerBarcodeType'", Spinner.class);
    target.spinnerPrinterFormat = Utils.findRequiredViewAsType(source, R.id.spinner_printer_format, "field 'spinnerPrinterFormat'", Spinner.class);
    target.spinnerCashDrawerType = Utils.findRequiredViewAsType(source, R.id.spinner_cash_drawer, "field 'spinnerCashDrawerType'", Spinner.class);
    // The upload and delete image buttons are stored as plain Views, like the close button, so the
    // layout is free to use a non-Button widget for them.
    view = Utils.findRequiredView(source, R.id.button_upload_image, "field 'buttonUploadImage' and method 'onClickSelectPicture'");
    target.buttonUploadImage = view;
    buttonUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_delete_image, "field 'buttonDeleteImage' and method 'onClickDeletePicture'");
    target.buttonDeleteImage = view;
    buttonDeleteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeletePicture();
      }
    });
    target.checkPrintShopName = Utils.findRequiredViewAsType(source, R.id.check_print_shop_name, "field 'checkPrintShopName'", CheckBox.class);
    // The seven panels are bound as plain Views with no listeners. The six image buttons that
    // follow each call their own handler in the dialog.
    target.panelPrintLogo = Utils.findRequiredView(source, R.id.panel_print_logo, "field 'panelPrintLogo'");
    target.panelInfo = Utils.findRequiredView(source, R.id.panel_info, "field 'panelInfo'");
    target.panelSettings = Utils.findRequiredView(source, R.id.panel_settings, "field 'panelSettings'");
    target.panelDrawer = Utils.findRequiredView(source, R.id.panel_drawer, "field 'panelDrawer'");
    target.panelReceipt = Utils.findRequiredView(source, R.id.panel_receipt, "field 'panelReceipt'");
    target.panelLabel = Utils.findRequiredView(source, R.id.panel_label, "field 'panelLabel'");
    target.panelTemplate = Utils.findRequiredView(source, R.id.panel_template, "field 'panelTemplate'");
    // Each of these six buttons is cast to ImageView. If the layout swaps one for a widget that is
    // not an ImageView, binding fails.
    view = Utils.findRequiredView(source, R.id.button_printer_info, "field 'buttonPrinterInfo' and method 'onClickInfo'");
    target.buttonPrinterInfo = Utils.castView(view, R.id.button_printer_info, "field 'buttonPrinterInfo'", ImageView.class);
    buttonPrinterInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_printer_settings, "field 'buttonPrinterSettings' and method 'onClickSettings'");
    target.buttonPrinterSettings = Utils.castView(view, R.id.button_printer_settings, "field 'buttonPrinterSettings'", ImageView.class);
    buttonPrinterSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_printer_drawer, "field 'buttonPrinterDrawer' and method 'onClickDrawer'");
    target.buttonPrinterDrawer = Utils.castView(view, R.id.button_printer_drawer, "field 'buttonPrinterDrawer'", ImageView.class);
    buttonPrinterDrawerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDrawer();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_printer_receipt, "field 'buttonPrinterReceipt' and method 'onClickReceipt'");
    target.buttonPrinterReceipt = Utils.castView(view, R.id.button_printer_receipt, "field 'buttonPrinterReceipt'", ImageView.class);
    buttonPrinterReceiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReceipt();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_printer_label, "field 'buttonPrinterLabel' and method 'onClickLabel'");
    target.buttonPrinterLabel = Utils.castView(view, R.id.button_printer_label, "field 'buttonPrinterLabel'", ImageView.class);
    buttonPrinterLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLabel();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_printer_template, "field 'buttonPrinterTemplate' and method 'onClickTemplate'");
    target.buttonPrinterTemplate = Utils.castView(view, R.id.button_printer_template, "field 'buttonPrinterTemplate'", ImageView.class);
    buttonPrinterTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTemplate();
      }
    });
    // The checkboxes get no listeners here, so their checked state is left for the dialog to read
    // or set.
    target.checkSeparateReceipt = Utils.findRequiredViewAsType(source, R.id.check_separate_receipt, "field 'checkSeparateReceipt'", CheckBox.class);
    target.checkPrintComponents = Utils.findRequiredViewAsType(source, R.id.check_print_components, "field 'checkPrintComponents'", CheckBox.class);
    target.checkPrintMessageOnKitchen = Utils.findRequiredViewAsType(source, R.id.check_print_message_on_kitchen, "field 'checkPrintMessageOnKitchen'", CheckBox.class);
    target.checkPrintAltOnKitchen = Utils.findRequiredViewAsType(source, R.id.check_print_alt_on_kitchen, "field 'checkPrintAltOnKitchen'", CheckBox.class);
    target.checkPrintDescription = Utils.findRequiredViewAsType(source, R.id.check_print_description, "field 'checkPrintDescription'", CheckBox.class);
    target.checkPrintLargeOnKitchen = Utils.findRequiredViewAsType(source, R.id.check_print_large_on_kitchen, "field 'checkPrintLargeOnKitchen'", CheckBox.class);
    target.checkPrintArea = Utils.findRequiredViewAsType(source, R.id.check_print_area, "field 'checkPrintArea'", CheckBox.class);
    target.checkPrintCustomer = Utils.findRequiredViewAsType(source, R.id.check_print_customer, "field 'checkPrintCustomer'", CheckBox.class);
    target.checkPrintSpecialPrice = Utils.findRequiredViewAsType(source, R.id.check_print_special_price, "field 'checkPrintSpecialPrice'", CheckBox.class);
    target.checkPrintAllLines = Utils.findRequiredViewAsType(source, R.id.check_print_all_lines, "field 'checkPrintAllLines'", CheckBox.class);
    target.checkPrintLineNotes = Utils.findRequiredViewAsType(source, R.id.check_print_line_notes, "field 'checkPrintLineNotes'", CheckBox.class);
    target.checkPrintGiftcardCode = Utils.findRequiredViewAsType(source, R.id.check_print_giftcard_code, "field 'checkPrintGiftcardCode'", CheckBox.class);
    target.spinnerInverseColor = Utils.findRequiredViewAsType(source, R.id.spinner_inverse_color, "field 'spinnerInverseColor'", Spinner.class);
    target.spinnerSaleReceiptTemplate = Utils.findRequiredViewAsType(source, R.id.spinner_sale_receipt_template, "field 'spinnerSaleReceiptTemplate'", Spinner.class);
    target.spinnerKitchenReceiptTemplate = Utils.findRequiredViewAsType(source, R.id.spinner_kitchen_receipt_template, "field 'spinnerKitchenReceiptTemplate'", Spinner.class);
    // With only a method in the description, this button has no dialog field. The reference kept
    // in buttonGetStatusView is the only one this binding holds.
    view = Utils.findRequiredView(source, R.id.button_get_status, "method 'onClickGetStatus'");
    buttonGetStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetStatus();
      }
    });
    // This test-print button and the template test-print button below both call
    // onClickPrintTestPage. Because the clicked view is not passed on, the handler cannot tell
    // from its arguments which of the two was pressed.
    view = Utils.findRequiredView(source, R.id.button_test_receipt, "method 'onClickPrintTestPage'");
    buttonTestReceiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintTestPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_test_receipt_template, "method 'onClickPrintTestPage'");
    buttonTestReceiptTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintTestPage();
      }
    });
    // The open-drawer and drawer-status buttons follow the same pattern: there is no dialog field,
    // and only this binding keeps a reference for later clean-up.
    view = Utils.findRequiredView(source, R.id.button_open_drawer, "method 'onClickOpenDrawer'");
    buttonOpenDrawerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenDrawer();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_drawer_status, "method 'onClickDrawerStatus'");
    buttonDrawerStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDrawerStatus();
      }
    });
  }

  /**
   * Reverses the constructor. It first marks the binding cleared, then nulls every dialog field it
   * set, then detaches and drops every listener it attached. Calling it a second time throws.
   */
  @Override
  public void unbind() {
    // The dialog is copied into a local before this.target is nulled. The copy keeps the
    // field-clearing below working while the null field already marks the binding as cleared.
    PrinterDetailsDialog target = this.target;
    // Calling unbind again on the same binding lands here because this.target was nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each dialog field the constructor assigned, including the casted buttons, so the
    // dialog stops holding views from a layout that is being discarded. Fields for views that got
    // only a listener were never set, so none are cleared for them here.
    target.editName = null;
    target.textConnectionType = null;
    target.textManufacturer = null;
    target.textIpAddress = null;
    target.textMacAddress = null;
    target.textStatus = null;
    target.editPrintWidth = null;
    target.editOperationsDelay = null;
    target.editPrintLocation = null;
    target.editLabelOffsetX = null;
    target.editLabelOffsetY = null;
    target.editReceiptCopies = null;
    target.buttonClose = null;
    target.buttonRemove = null;
    target.buttonSelect = null;
    target.buttonUnselect = null;
    target.buttonAddPrinter = null;
    target.printWidthView = null;
    target.printerBarcodeTypeView = null;
    target.spinnerBarcodeType = null;
    target.spinnerPrinterFormat = null;
    target.spinnerCashDrawerType = null;
    target.buttonUploadImage = null;
    target.buttonDeleteImage = null;
    target.checkPrintShopName = null;
    target.panelPrintLogo = null;
    target.panelInfo = null;
    target.panelSettings = null;
    target.panelDrawer = null;
    target.panelReceipt = null;
    target.panelLabel = null;
    target.panelTemplate = null;
    target.buttonPrinterInfo = null;
    target.buttonPrinterSettings = null;
    target.buttonPrinterDrawer = null;
    target.buttonPrinterReceipt = null;
    target.buttonPrinterLabel = null;
    target.buttonPrinterTemplate = null;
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

    // Listeners are removed through this binding's own references, because the dialog's button
    // fields were nulled just above. Each anonymous listener captures the dialog, so clearing it
    // also drops the link from the view back to the dialog.
    buttonCloseView.setOnClickListener(null);
    buttonCloseView = null;
    buttonRemoveView.setOnClickListener(null);
    buttonRemoveView = null;
    buttonSelectPrinterView.setOnClickListener(null);
    buttonSelectPrinterView = null;
    buttonUnselectPrinterView.setOnClickListener(null);
    buttonUnselectPrinterView = null;
    buttonAddPrinterView.setOnClickListener(null);
    buttonAddPrinterView = null;
    buttonUploadImageView.setOnClickListener(null);
    buttonUploadImageView = null;
    buttonDeleteImageView.setOnClickListener(null);
    buttonDeleteImageView = null;
    buttonPrinterInfoView.setOnClickListener(null);
    buttonPrinterInfoView = null;
    buttonPrinterSettingsView.setOnClickListener(null);
    buttonPrinterSettingsView = null;
    buttonPrinterDrawerView.setOnClickListener(null);
    buttonPrinterDrawerView = null;
    buttonPrinterReceiptView.setOnClickListener(null);
    buttonPrinterReceiptView = null;
    buttonPrinterLabelView.setOnClickListener(null);
    buttonPrinterLabelView = null;
    buttonPrinterTemplateView.setOnClickListener(null);
    buttonPrinterTemplateView = null;
    // These five views have no dialog field. Skipping them here would leave their listeners, and
    // with them the captured dialog, attached to the views.
    buttonGetStatusView.setOnClickListener(null);
    buttonGetStatusView = null;
    buttonTestReceiptView.setOnClickListener(null);
    buttonTestReceiptView = null;
    buttonTestReceiptTemplateView.setOnClickListener(null);
    buttonTestReceiptTemplateView = null;
    buttonOpenDrawerView.setOnClickListener(null);
    buttonOpenDrawerView = null;
    buttonDrawerStatusView.setOnClickListener(null);
    buttonDrawerStatusView = null;
  }
}
