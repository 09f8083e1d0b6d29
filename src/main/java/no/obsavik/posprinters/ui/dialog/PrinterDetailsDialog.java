/*
 * Shows and edits the settings of one printer in a dialog split into six panels, one visible at a
 * time as chosen by a row of icon buttons. The static openers pack the printer, add mode, printer
 * type and parent tag into arguments, and providePresenter reads them back to build the presenter,
 * which calls updateView to fill the widgets. updateView subscribes to each widget so edits reach
 * the presenter as they happen. The presenter's added, removed and updated callbacks are passed on
 * to a listener found by parent tag or host activity. A logo goes from the storage permission
 * check through the image picker, onActivityResult and preparation on an I/O thread to the
 * cropper, whose result the presenter uploads.
 */
package no.obsavik.posprinters.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.util.ImageUtils;
import no.obsavik.posprinters.util.PermissionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Printer details on tablets: the same settings as PrinterDetailsActivity, in panels.
 */
public class PrinterDetailsDialog extends BasePrinterDialog {

    /**
     * Fragment tag that both openers show the dialog under.
     */
    public static final String TAG = "PrinterDetailsDialog";

    /**
     * Argument keys; their values survive recreation because they sit in the fragment arguments
     * rather than in fields.
     */
    private final static String ARG_PRINTER_INFO = "ARG_PRINTER_INFO";
    private final static String ARG_ADD_PRINTER = "ARG_ADD_PRINTER";
    private final static String ARG_PRINTER_TYPE = "ARG_PRINTER_TYPE";
    private final static String ARG_PARENT_TAG = "ARG_PARENT_TAG";

    /**
     * Filled by the MVP library through the presenters binder, using providePresenter.
     */
    @InjectPresenter
    PrinterDetailsDialogPresenter presenter;

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.text_type)
    TextView textConnectionType;
    @BindView(R.id.text_manufacturer)
    TextView textManufacturer;
    @BindView(R.id.text_ip_address)
    TextView textIpAddress;
    @BindView(R.id.text_mac_address)
    TextView textMacAddress;
    @BindView(R.id.edit_print_width)
    EditText editPrintWidth;
    @BindView(R.id.edit_operations_delay)
    EditText editOperationsDelay;
    @BindView(R.id.edit_print_location)
    EditText editPrintLocation;
    @BindView(R.id.edit_offset_x)
    EditText editLabelOffsetX;
    @BindView(R.id.edit_offset_y)
    EditText editLabelOffsetY;
    @BindView(R.id.edit_receipt_copies)
    EditText editReceiptCopies;
    @BindView(R.id.button_close)
    View buttonClose;
    @BindView(R.id.button_remove)
    Button buttonRemove;
    @BindView(R.id.button_select_printer)
    Button buttonSelect;
    @BindView(R.id.button_unselect_printer)
    Button buttonUnselect;
    @BindView(R.id.button_add_printer)
    Button buttonAddPrinter;
    @BindView(R.id.view_print_width)
    View printWidthView;
    @BindView(R.id.printer_barcode_view)
    View printerBarcodeTypeView;
    @BindView(R.id.spinner_barcode_type)
    Spinner spinnerBarcodeType;
    @BindView(R.id.spinner_printer_format)
    Spinner spinnerPrinterFormat;
    @BindView(R.id.spinner_cash_drawer)
    Spinner spinnerCashDrawerType;
    @BindView(R.id.button_upload_image)
    View buttonUploadImage;
    @BindView(R.id.button_delete_image)
    View buttonDeleteImage;
    @BindView(R.id.check_print_shop_name)
    CheckBox checkPrintShopName;
    @BindView(R.id.panel_print_logo)
    View panelPrintLogo;
    @BindView(R.id.panel_info)
    View panelInfo;
    @BindView(R.id.panel_settings)
    View panelSettings;
    @BindView(R.id.panel_drawer)
    View panelDrawer;
    @BindView(R.id.panel_receipt)
    View panelReceipt;
    @BindView(R.id.panel_label)
    View panelLabel;
    @BindView(R.id.panel_template)
    View panelTemplate;
    @BindView(R.id.button_printer_info)
    ImageView buttonPrinterInfo;
    @BindView(R.id.button_printer_settings)
    ImageView buttonPrinterSettings;
    @BindView(R.id.button_printer_drawer)
    ImageView buttonPrinterDrawer;
    @BindView(R.id.button_printer_receipt)
    ImageView buttonPrinterReceipt;
    @BindView(R.id.button_printer_label)
    ImageView buttonPrinterLabel;
    @BindView(R.id.button_printer_template)
    ImageView buttonPrinterTemplate;
    @BindView(R.id.check_separate_receipt)
    CheckBox checkSeparateReceipt;
    @BindView(R.id.check_print_components)
    CheckBox checkPrintComponents;
    @BindView(R.id.check_print_message_on_kitchen)
    CheckBox checkPrintMessageOnKitchen;
    @BindView(R.id.check_print_alt_on_kitchen)
    CheckBox checkPrintAltOnKitchen;
    @BindView(R.id.check_print_description)
    CheckBox checkPrintDescription;
    @BindView(R.id.check_print_large_on_kitchen)
    CheckBox checkPrintLargeOnKitchen;
    @BindView(R.id.check_print_area)
    CheckBox checkPrintArea;
    @BindView(R.id.check_print_customer)
    CheckBox checkPrintCustomer;
    @BindView(R.id.check_print_special_price)
    CheckBox checkPrintSpecialPrice;
    @BindView(R.id.check_print_all_lines)
    CheckBox checkPrintAllLines;
    @BindView(R.id.check_print_line_notes)
    CheckBox checkPrintLineNotes;
    @BindView(R.id.check_print_giftcard_code)
    CheckBox checkPrintGiftcardCode;
    @BindView(R.id.spinner_inverse_color)
    Spinner spinnerInverseColor;
    @BindView(R.id.spinner_sale_receipt_template)
    Spinner spinnerSaleReceiptTemplate;
    @BindView(R.id.spinner_kitchen_receipt_template)
    Spinner spinnerKitchenReceiptTemplate;

    /**
     * Created in onCreate; onClickSelectPicture starts a pick with it and onActivityResult feeds
     * it the result.
     */
    private ImagePicker imagePicker;

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is created. Failed or cancelled crops are ignored; a successful one
     * hands the cropped file's path to the presenter for upload.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), (result) -> {
        if (result.isSuccessful()) {
            presenter.uploadPicture(getContext(), result.getUriFilePath(getContext().getApplicationContext(), true));
        }
    });

    /**
     * Implemented by the parent fragment or host activity that wants to refresh after changes made
     * here.
     */
    public interface PrinterDetailsDialogListener {
        void onPrinterAdded();

        void onPrinterRemoved();

        void onPrinterUpdated();
    }

    /**
     * Opens a configured printer; the parent fragment (found by its tag) hears of the changes.
     */
    public static void showDetails(Fragment parent, String parentTag, PrinterInfo printerInfo, int printerType) {
        // Shows the dialog in the parent's own fragment manager, so getListener can find the
        // parent there by parentTag.
        newInstance(printerInfo, false, printerType, parentTag).show(parent.getParentFragmentManager(), TAG);
    }

    /**
     * Opens a found printer in add mode; the activity hears of the printer added.
     */
    public static void addPrinter(FragmentActivity activity, PrinterInfo printerInfo) {
        // Add mode passes printer type 1 and no parent tag, so results reach the host activity
        // only if it implements the listener.
        newInstance(printerInfo, true, 1, null).show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Builds an instance whose whole state lives in its arguments bundle.
     */
    private static PrinterDetailsDialog newInstance(PrinterInfo printerInfo, boolean addPrinter, int printerType, String parentTag) {
        PrinterDetailsDialog dialog = new PrinterDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRINTER_INFO, printerInfo);
        args.putBoolean(ARG_ADD_PRINTER, addPrinter);
        args.putInt(ARG_PRINTER_TYPE, printerType);
        args.putString(ARG_PARENT_TAG, parentTag);
        dialog.setArguments(args);
        return dialog;
    }

    @ProvidePresenter
    PrinterDetailsDialogPresenter providePresenter() {
        Bundle args = getArguments();
        // Unmarshalling a restored bundle needs PrinterInfo's class loader to rebuild the
        // parcelable.
        args.setClassLoader(PrinterInfo.class.getClassLoader());
        // The printer type falls back to PRINTER_DEFAULT_RECEIPT only when the key is absent,
        // which newInstance never leaves it.
        return new PrinterDetailsDialogPresenter(args.getParcelable(ARG_PRINTER_INFO),
                args.getBoolean(ARG_ADD_PRINTER), args.getInt(ARG_PRINTER_TYPE, PrinterInfo.PRINTER_DEFAULT_RECEIPT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, where the MVP base creates or restores the
        // presenter.
        App.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        // The picker is built here, before any view exists, so onActivityResult finds it.
        setupImagePicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which binds the views; the info panel is the starting panel.
        showPanel(panelInfo, buttonPrinterInfo);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // back or a touch outside closes the dialog as the close button does
        presenter.onClosed();
        // closeDialog follows onClosed, the same order that onClickClose uses.
        presenter.closeDialog();
        super.onCancel(dialog);
    }

    private PrinterDetailsDialogListener getListener() {
        // The listener is looked up on each call instead of being stored, so it still resolves
        // after the dialog or its parent is recreated. The parent tag wins over the activity, and
        // a null result means nobody is told.
        String parentTag = getArguments().getString(ARG_PARENT_TAG);
        Fragment parent = parentTag == null ? null : getParentFragmentManager().findFragmentByTag(parentTag);
        if (parent instanceof PrinterDetailsDialogListener) {
            return (PrinterDetailsDialogListener) parent;
        }
        if (getActivity() instanceof PrinterDetailsDialogListener) {
            return (PrinterDetailsDialogListener) getActivity();
        }
        return null;
    }

    private void showPanel(View panel, ImageView button) {
        // Exactly one panel in the list is shown, the one passed in, and every other one is set
        // GONE.
        for (View view : Arrays.asList(panelInfo, panelSettings, panelDrawer, panelReceipt, panelLabel, panelTemplate)) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
        // The matching icon gets the selected state and the rest lose it.
        for (ImageView view : Arrays.asList(buttonPrinterInfo, buttonPrinterSettings, buttonPrinterDrawer,
                buttonPrinterReceipt, buttonPrinterLabel, buttonPrinterTemplate)) {
            view.setSelected(view == button);
        }
    }

    private void setupImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(new ImagePickerCallback() {

            @Override
            public void onImagesChosen(List<ChosenImage> images) {
                // Only the first chosen image is used; the list must not be empty, or get(0)
                // throws.
                String imagePath = ImageUtils.getRealPathFromUri(getContext(), Uri.parse(images.get(0).getOriginalPath()));

                // Casio printers need their own logo preparation; both paths emit the path of the
                // prepared file.
                Observable<String> observable = presenter.isCasioPrinter()
                        ? ImageUtils.prepareCasioLogoImage(getContext(), imagePath)
                        : ImageUtils.prepareLogoImage(getContext(), imagePath);

                // The image is prepared on the I/O scheduler and the crop is launched back on the
                // main thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(outputImagePath -> {
                            CropImageOptions cropImageOptions = new CropImageOptions();
                            // The cropper offers the camera but not the gallery as a source, and
                            // draws gray guidelines over the image.
                            cropImageOptions.imageSourceIncludeGallery = false;
                            cropImageOptions.imageSourceIncludeCamera = true;
                            cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                            cropImageOptions.guidelinesColor = Color.GRAY;
                            // The prepared path is a plain file path, so it is turned into a file
                            // Uri for the cropper.
                            cropImage.launch(new CropImageContractOptions(Uri.parse("file://" + outputImagePath), cropImageOptions));
                        }, e -> {
                            // A failed preparation only logs and shows a toast; no crop starts.
                            L.e(e.getMessage(), e);
                            Toasty.error(getContext(), "Failed to prepare image").show();
                        });
            }

            @Override
            public void onError(String message) {
                Toasty.error(getContext(), message).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3111: image picker request code
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 3111) {
            // The picker reads the chosen image from the result and calls onImagesChosen.
            imagePicker.submit(data);
        }
        // super still sees every result, including the picker's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static void showText(TextView view, String text) {
        // Null or empty text hides the view, so a printer without that value shows no empty row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private static void bindText(EditText edit, Object value, Action1<String> onChanged) {
        // A null value becomes empty text, which the filter below never forwards.
        edit.setText(value == null ? "" : String.valueOf(value));
        // empty text is skipped, the last value stays
        RxTextView.afterTextChangeEvents(edit).map(e -> e.editable().toString())
                .filter(text -> !text.isEmpty()).subscribe(onChanged);
    }

    /**
     * The checkbox counterpart of bindText: the stored flag is set, then every checked change goes
     * to onChanged.
     */
    private static void bindCheck(CheckBox check, boolean value, Action1<Boolean> onChanged) {
        check.setChecked(value);
        RxCompoundButton.checkedChanges(check).subscribe(onChanged);
    }

    private static void bindSpinner(Spinner spinner, int position, Action1<Integer> onChanged) {
        // setSelection takes a 0-based index, and onChanged receives the selected position as is.
        spinner.setSelection(position);
        RxAdapterView.itemSelections(spinner).subscribe(onChanged);
    }

    /**
     * Returns null instead of throwing for text that is not a whole int, such as "-" typed before
     * "-5", or "3000000000", which overflows int.
     */
    private static Integer toInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Called by the presenter; each bound widget first shows the stored value and then streams its
     * edits to the matching presenter handler.
     */
    @Override
    public void updateView(PrinterInfo printerInfo, boolean addPrinterDialog, boolean printerIsSelected) {
        bindText(editName, printerInfo.getName(), presenter::onPrinterNameChanged);

        // Connection types not listed here leave the type label as it was.
        switch (printerInfo.getConnectionType()) {
            case PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN:
                textConnectionType.setText("Carbon printer");
                break;
            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                textConnectionType.setText(R.string.bluetooth_printer);
                break;
            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                textConnectionType.setText(R.string.device_built_in_printer);
                break;
            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
                // The test type is labelled as a log printer when its model starts with "Log", and
                // as a file printer otherwise.
                textConnectionType.setText(printerInfo.getModel().startsWith("Log")
                        ? R.string.device_log_printer : R.string.device_file_printer);
                break;
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                textConnectionType.setText(R.string.network_printer);
                break;
            case PrinterInfo.PRINTER_TYPE_SERIAL:
                textConnectionType.setText(R.string.serial_printer);
                break;
            case PrinterInfo.PRINTER_TYPE_USB:
                textConnectionType.setText(R.string.usb_printer);
                break;
        }
        showText(textIpAddress, printerInfo.getIpAddress());
        showText(textMacAddress, printerInfo.getHwAddress());
        // The address labels copy the visibility of their values, so a hidden address takes its
        // label with it.
        requireView().findViewById(R.id.text_ip_address_label).setVisibility(textIpAddress.getVisibility());
        requireView().findViewById(R.id.text_mac_address_label).setVisibility(textMacAddress.getVisibility());
        showText(textManufacturer, printerInfo.getManufacturer());

        // A width equal to PRINTER_DEFINED_WIDTH hides the whole width row and binds no stream to
        // the field.
        if (printerInfo.getPrintWidth() != PrinterInfo.PRINTER_DEFINED_WIDTH) {
            bindText(editPrintWidth, printerInfo.getPrintWidth(), presenter::onPrintWidthChanged);
        } else {
            printWidthView.setVisibility(View.GONE);
        }
        // The delay text goes to Long.parseLong directly, without the toInt check that the offsets
        // use below.
        bindText(editOperationsDelay, printerInfo.getOperationsDelay(), text -> presenter.onOperationsDelayChanged(Long.parseLong(text)));
        editPrintLocation.setText(printerInfo.getLocation() == null ? "" : printerInfo.getLocation().trim());
        // Location edits bypass the presenter: each change, empty text included, is trimmed and
        // written straight into printerInfo.
        RxTextView.afterTextChangeEvents(editPrintLocation).subscribe(event -> printerInfo.setLocation(event.editable().toString().trim()));
        // Text that is not an int is dropped, so typing "-5" sends nothing for "-" and then sends
        // -5.
        bindText(editLabelOffsetX, printerInfo.getLabelOffsetX(), text -> {
            Integer offset = toInt(text);
            if (offset != null) presenter.onLabelOffsetXChanged(offset);
        });
        bindText(editLabelOffsetY, printerInfo.getLabelOffsetY(), text -> {
            Integer offset = toInt(text);
            if (offset != null) presenter.onLabelOffsetYChanged(offset);
        });
        // The copies field shows and edits the kitchen receipt copies count.
        bindText(editReceiptCopies, printerInfo.getKitchenReceiptCopiesCount(), text -> {
            Integer copies = toInt(text);
            if (copies != null) presenter.onReceiptCopiesChanged(copies);
        });

        // barcode and cash drawer types are stored 1-based
        bindSpinner(spinnerBarcodeType, printerInfo.getBarcodeType() - 1, presenter::onPrinterBarcodeTypeChanged);
        // The other spinners use the stored value directly as the position. onChanged receives the
        // raw position, so a stored barcode type of 2 shows position 1, and selecting that item
        // reports 1.
        bindSpinner(spinnerPrinterFormat, printerInfo.getFormatType(), presenter::onPrinterFormatChanged);
        bindSpinner(spinnerCashDrawerType, printerInfo.getCashDrawerType() - 1, presenter::onCashDrawerTypeChanged);
        bindSpinner(spinnerInverseColor, printerInfo.getInverseColor(), presenter::onInverseColorChanged);
        bindSpinner(spinnerSaleReceiptTemplate, printerInfo.getSaleReceiptTemplate(), presenter::onSaleReceiptTemplateChanged);
        bindSpinner(spinnerKitchenReceiptTemplate, printerInfo.getKitchenReceiptTemplate(), presenter::onKitchenReceiptTemplateChanged);

        // The presenter decides whether the print logo panel is shown.
        panelPrintLogo.setVisibility(presenter.showLogoControlButtons() ? View.VISIBLE : View.GONE);

        // Each box starts from the stored flag and reports every toggle to its presenter handler.
        bindCheck(checkPrintShopName, printerInfo.isPrintShopNameEnabled(), presenter::onPrintShopNameChanged);
        bindCheck(checkSeparateReceipt, printerInfo.isPrintSeparateServingReceipts(), presenter::onPrintSeperateReceiptChanged);
        bindCheck(checkPrintComponents, printerInfo.isPrintBundleComponentsWithZeroPrice(), presenter::onPrintBundleComponentsWithZeroPrice);
        bindCheck(checkPrintMessageOnKitchen, printerInfo.isPrintKitchenMessageReceipt(), presenter::onPrintKitchenMessageReceipt);
        bindCheck(checkPrintDescription, printerInfo.isPrintDescription(), presenter::onPrintDescription);
        bindCheck(checkPrintAltOnKitchen, printerInfo.isPrintAltIdOnKitchenReceipt(), presenter::onPrintAltIdOnKitchenReceipt);
        bindCheck(checkPrintLargeOnKitchen, printerInfo.isLargeTextOnKitchenReceipt(), presenter::onPrintLargeOnKitchenReceipt);
        bindCheck(checkPrintArea, printerInfo.isPrintArea(), presenter::onPrintArea);
        bindCheck(checkPrintCustomer, printerInfo.isPrintCustomer(), presenter::onPrintCustomer);
        bindCheck(checkPrintSpecialPrice, printerInfo.isPrintSpecialPrice(), presenter::onPrintSpecialPrice);
        bindCheck(checkPrintAllLines, printerInfo.isPrintAllLinesForKitchenBar(), presenter::onPrintAllLines);
        bindCheck(checkPrintLineNotes, printerInfo.isPrintLineNotesForSaleReceipt(), presenter::onPrintLineNotes);
        bindCheck(checkPrintGiftcardCode, printerInfo.isPrintGiftcardCode(), presenter::onPrintGiftcardCode);

        // add mode offers only "add"; otherwise remove (not for built-in and device printers) and select or unselect
        int connectionType = printerInfo.getConnectionType();
        // Every connection type numerically from CASIO_BUILT_IN up to TELPO_SERVICE_USB, both
        // included, is not removable, so this test depends on how those constants are numbered.
        boolean removable = connectionType < PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN || connectionType > PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB;
        buttonAddPrinter.setVisibility(addPrinterDialog ? View.VISIBLE : View.GONE);
        buttonRemove.setVisibility(!addPrinterDialog && removable ? View.VISIBLE : View.GONE);
        // Select and unselect are never shown together; outside add mode exactly one of them
        // appears.
        buttonSelect.setVisibility(!addPrinterDialog && !printerIsSelected ? View.VISIBLE : View.GONE);
        buttonUnselect.setVisibility(!addPrinterDialog && printerIsSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrinterAdded() {
        // Forwarded only when a listener is found; otherwise the event is dropped.
        PrinterDetailsDialogListener listener = getListener();
        if (listener != null) listener.onPrinterAdded();
    }

    @Override
    public void onPrinterRemoved() {
        PrinterDetailsDialogListener listener = getListener();
        if (listener != null) listener.onPrinterRemoved();
    }

    @Override
    public void onPrinterUpdated() {
        PrinterDetailsDialogListener listener = getListener();
        if (listener != null) listener.onPrinterUpdated();
    }

    @Override
    public void onPrinterSelected() {
        // Selecting or unselecting is passed to the listener as a general update.
        onPrinterUpdated();
    }

    @Override
    public void onPrinterUnselected() {
        onPrinterUpdated();
    }

    @OnClick(R.id.button_close)
    public void onClickClose() {
        // The presenter hears of the close before it is asked to close the dialog.
        presenter.onClosed();
        presenter.closeDialog();
    }

    @OnClick(R.id.button_remove)
    public void onClickRemove() {
        presenter.onRemovePrinterClick();
    }

    @OnClick(R.id.button_select_printer)
    public void onClickSelect() {
        presenter.onSelectPrinterClick();
    }

    @OnClick(R.id.button_unselect_printer)
    public void onClickUnselect() {
        presenter.onUnselectPrinterClick();
    }

    @OnClick(R.id.button_add_printer)
    public void onClickAdd() {
        presenter.onAddPrinterClick(getContext());
    }

    @OnClick(R.id.button_upload_image)
    public void onClickSelectPicture() {
        // Without storage permission this only requests it and does not open the picker.
        if (PermissionUtils.checkIfHasStoragePermission(getActivity())) {
            imagePicker.pickImage();
        } else {
            PermissionUtils.requestStoragePermissionWithoutRationale(getActivity());
        }
    }

    @OnClick(R.id.button_delete_image)
    public void onClickDeletePicture() {
        presenter.deleteReceiptImage(getContext());
    }

    /**
     * The panel buttons only switch panels; no presenter work happens.
     */
    @OnClick(R.id.button_printer_info)
    public void onClickInfo() {
        showPanel(panelInfo, buttonPrinterInfo);
    }

    @OnClick(R.id.button_printer_settings)
    public void onClickSettings() {
        showPanel(panelSettings, buttonPrinterSettings);
    }

    @OnClick(R.id.button_printer_drawer)
    public void onClickDrawer() {
        showPanel(panelDrawer, buttonPrinterDrawer);
    }

    @OnClick(R.id.button_printer_receipt)
    public void onClickReceipt() {
        showPanel(panelReceipt, buttonPrinterReceipt);
    }

    @OnClick(R.id.button_printer_label)
    public void onClickLabel() {
        showPanel(panelLabel, buttonPrinterLabel);
    }

    @OnClick(R.id.button_printer_template)
    public void onClickTemplate() {
        showPanel(panelTemplate, buttonPrinterTemplate);
    }

    @OnClick(R.id.button_get_status)
    public void onClickGetStatus() {
        presenter.getStatus(getContext());
    }

    /**
     * Two buttons share this handler and print the same test receipt.
     */
    @OnClick({R.id.button_test_receipt, R.id.button_test_receipt_template})
    public void onClickPrintTestPage() {
        presenter.printTestReceipt(getContext());
    }

    @OnClick(R.id.button_open_drawer)
    public void onClickOpenDrawer() {
        presenter.openDrawer(getContext());
    }

    /**
     * Unlike the other printer actions, the drawer status request passes no context.
     */
    @OnClick(R.id.button_drawer_status)
    public void onClickDrawerStatus() {
        presenter.getDrawerStatus();
    }
}
