/*
 * Shows and edits one printer's settings, or confirms a newly found printer, acting as the view of
 * a presenter that holds the printer data and talks to the printer. Callers start it through the
 * two static launchers, which pack the printer into a nested bundle that providePresenter unpacks
 * when the presenter is built. updateView fills each widget from the printer and subscribes to it,
 * so later edits flow back to the presenter; location is the exception and is written straight
 * into the printer object. Add, remove, select and unselect set RESULT_OK and close the screen. A
 * logo image goes through pick, resize, crop and then upload.
 */
package no.obsavik.posprinters.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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

import java.util.List;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.util.ImageUtils;
import no.obsavik.posprinters.util.PermissionUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrinterDetailsActivity extends BaseActivity implements PrinterDetailsDialogView {

    /**
     * Callers match these request codes in their own result handling. VIEW_PRINTER_REQ_CODE comes
     * from showPrinterDetails (fragment) and ADD_PRINTER_REQ_CODE from addPrinter (activity).
     */
    public static final int VIEW_PRINTER_REQ_CODE = 244;
    public static final int ADD_PRINTER_REQ_CODE = 243;

    private final static String ARG_PRINTER_INFO = "ARG_PRINTER_INFO";
    private final static String ARG_ADD_PRINTER = "ARG_ADD_PRINTER";
    private final static String ARG_PRINTER_TYPE = "ARG_PRINTER_TYPE";
    private final static String ARG_PARENT_FRAGMENT = "ARG_PARENT_FRAGMENT";

    @InjectPresenter
    PrinterDetailsDialogPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.spinner_printer_format)
    Spinner spinnerPrinterFormat;

    @BindView(R.id.edit_name)
    EditText editName;

    @BindView(R.id.text_type)
    TextView textConnectionType;

    @BindView(R.id.text_ip_address_label)
    TextView textIpAddressLabel;

    @BindView(R.id.text_ip_address)
    TextView textIpAddress;

    @BindView(R.id.text_status)
    TextView textStatus;

    @BindView(R.id.text_mac_address_label)
    TextView textMacAddressLabel;

    @BindView(R.id.text_mac_address)
    TextView textMacAddress;

    @BindView(R.id.text_manufacturer)
    TextView textManufacturer;

    @BindView(R.id.printer_barcode_view)
    View printerBarcodeTypeView;

    @BindView(R.id.spinner_barcode_type)
    Spinner spinnerBarcodeType;

    @BindView(R.id.spinner_cash_drawer)
    Spinner spinnerCashDrawerType;

    @BindView(R.id.spinner_inverse_color)
    Spinner spinnerInverseColor;

    @BindView(R.id.spinner_sale_receipt_template)
    Spinner spinnerSaleReceiptTemplate;

    @BindView(R.id.spinner_kitchen_receipt_template)
    Spinner spinnerKitchenReceiptTemplate;

    @BindView(R.id.panel_print_logo)
    View panelPrintLogo;

    @BindView(R.id.view_print_width)
    View printWidthView;

    @BindView(R.id.edit_print_width)
    EditText editPrintWidth;

    @BindView(R.id.edit_print_location)
    EditText editPrintLocation;

    @BindView(R.id.edit_receipt_copies)
    EditText editReceiptCopies;

    @BindView(R.id.check_separate_receipt)
    CheckBox checkSeparateReceipt;

    @BindView(R.id.check_print_components)
    CheckBox checkPrintComponents;

    @BindView(R.id.check_print_message_on_kitchen)
    CheckBox checkPrintMessageOnKitchen;

    @BindView(R.id.check_print_description)
    CheckBox checkPrintDescription;

    @BindView(R.id.check_print_alt_on_kitchen)
    CheckBox checkPrintAltOnKitchen;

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

    @BindView(R.id.edit_operations_delay)
    EditText editOperationsDelay;

    @BindView(R.id.button_delete_image)
    View buttonDeleteImage;

    @BindView(R.id.button_upload_image)
    View buttonUploadImage;

    @BindView(R.id.check_print_line_notes)
    CheckBox checkPrintLineNotes;

    @BindView(R.id.check_print_giftcard_code)
    CheckBox checkPrintGiftcardCode;

    @BindView(R.id.check_print_shop_name)
    CheckBox checkPrintShopName;

    private ProgressDialog progressDialog;
    private ImagePicker imagePicker;
    private String outputPath;

    /**
     * The launcher is registered in a field initializer so the registration happens before the
     * activity starts, as the result API requires. Only a successful crop is uploaded, using the
     * cropped image's file path; a cancelled or failed crop is dropped without any message.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), (result) -> {
        if (result.isSuccessful()) {
            presenter.uploadPicture(PrinterDetailsActivity.this, result.getUriFilePath(getApplicationContext(), true));
        }
    });


    /**
     * The MVP library calls this instead of a no-arg constructor, so the presenter gets the launch
     * arguments. It reads the printer from the nested bundle, the add flag and the printer type.
     */
    @ProvidePresenter
    PrinterDetailsDialogPresenter providePresenter() {

        PrinterInfo printerInfo = null;
        Intent intent = getIntent();
        // The class loader is set on both the intent extras and the bundle so the PrinterInfo
        // parcelable can be unmarshalled; without it, reading the nested bundle fails to find the
        // class.
        intent.setExtrasClassLoader(PrinterInfo.class.getClassLoader());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.setClassLoader(PrinterInfo.class.getClassLoader());
            printerInfo = intent.getBundleExtra(ARG_PRINTER_INFO).getParcelable(ARG_PRINTER_INFO);
        }

        // A missing flag means view mode. A missing type falls back to the default receipt
        // printer, which is always the case for addPrinter because it never puts ARG_PRINTER_TYPE.
        boolean addPrinter = intent.getBooleanExtra(ARG_ADD_PRINTER, false);
        int printerType = intent.getIntExtra(ARG_PRINTER_TYPE, PrinterInfo.PRINTER_DEFAULT_RECEIPT);

        return new PrinterDetailsDialogPresenter(printerInfo, addPrinter, printerType);
    }

    /**
     * Starts the screen in add mode from an activity. The printer is wrapped in its own bundle
     * under the same key that providePresenter reads.
     */
    public static void addPrinter(Activity activity, PrinterInfo printerInfo) {
        Intent intent = new Intent(activity, PrinterDetailsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PRINTER_INFO, printerInfo);

        intent.putExtra(ARG_PRINTER_INFO, bundle);
        intent.putExtra(ARG_ADD_PRINTER, true);
        activity.startActivityForResult(intent, ADD_PRINTER_REQ_CODE);
    }

    /**
     * Starts the screen in view mode from a fragment, so the result goes back to that fragment's
     * onActivityResult with VIEW_PRINTER_REQ_CODE.
     */
    public static void showPrinterDetails(Fragment fragment, PrinterInfo printerInfo, int printerType) {
        Intent intent = new Intent(fragment.getContext(), PrinterDetailsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PRINTER_INFO, printerInfo);

        intent.putExtra(ARG_PRINTER_INFO, bundle);
        intent.putExtra(ARG_ADD_PRINTER, false);
        intent.putExtra(ARG_PRINTER_TYPE, printerType);

        fragment.startActivityForResult(intent, VIEW_PRINTER_REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected members are already set when the
        // base class's creation logic runs.
        App.getAppComponent().inject(PrinterDetailsActivity.this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer_details);

        // Keeps the display awake while this screen is shown, so it does not sleep during slow
        // printer operations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The picker callback has to be in place before any picker result comes back through
        // onActivityResult.
        setupImagePicker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_printer_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed every time the menu is prepared, based on the presenter's
        // current add and selected state.
        MenuItem itemRemove = menu.findItem(R.id.action_remove);
        MenuItem itemSelect = menu.findItem(R.id.action_select);
        MenuItem itemUnselect = menu.findItem(R.id.action_unselect);

        // In add mode only the select item is shown, relabelled as add; the click handler then
        // routes it to onAddPrinterClick.
        if (presenter.isAddPrinterMode()) {
            itemRemove.setVisible(false);
            itemUnselect.setVisible(false);

            itemSelect.setTitle(R.string.add_printer);
            itemSelect.setVisible(true);

        } else {
            // Built-in and device printers (connection types 6-10) cannot be removed
            if (presenter.getPrinterInfo().getConnectionType() == PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN
                    || presenter.getPrinterInfo().getConnectionType() == PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN
                    || presenter.getPrinterInfo().getConnectionType() == PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN
                    || presenter.getPrinterInfo().getConnectionType() == PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN
                    || presenter.getPrinterInfo().getConnectionType() == PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB) {
                itemRemove.setVisible(false);
            } else {
                itemRemove.setVisible(true);
            }

            // Select and unselect are mutually exclusive, so exactly one of them is visible for an
            // existing printer.
            if (presenter.isSelected()) {
                itemUnselect.setVisible(true);
                itemSelect.setVisible(false);

            } else {
                itemUnselect.setVisible(false);
                itemSelect.setVisible(true);

                // For a printer type that no case matches, the select item keeps the title defined
                // in the menu resource.
                switch (presenter.getPrinterType()) {
                    case PrinterInfo.PRINTER_LABEL:
                        itemSelect.setTitle("Select as label printer");
                        break;
                    case PrinterInfo.PRINTER_BAR:
                        itemSelect.setTitle("Select as bar printer");
                        break;
                    case PrinterInfo.PRINTER_KITCHEN:
                        itemSelect.setTitle("Select as kitchen printer");
                        break;
                    case PrinterInfo.PRINTER_DEFAULT_RECEIPT:
                        itemSelect.setTitle("Select as default");
                }
            }
        }
        // Returning the base class result keeps any menu preparation that the superclass does.
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(new ImagePickerCallback() {

            @Override
            public void onImagesChosen(List<ChosenImage> images) {
                // Only the first chosen image is used; any others in the list are ignored.
                ChosenImage image = images.get(0);
                String imagePath = ImageUtils.getRealPathFromUri(PrinterDetailsActivity.this, Uri.parse(image.getOriginalPath()));

                Observable<String> observable;

                // The presenter decides which preparation pipeline runs, and each one emits the
                // path of the prepared image file.
                if (presenter.isCasioPrinter())
                    observable = ImageUtils.prepareCasioLogoImage(PrinterDetailsActivity.this, imagePath);
                else
                    observable = ImageUtils.prepareLogoImage(PrinterDetailsActivity.this, imagePath);

                // Image preparation runs on the IO scheduler. Results are delivered on the main
                // thread because the crop launcher and the toasts must run there.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed preparation is logged and shown as a toast, and the
                                // crop screen is never opened.
                                L.e(e.getMessage(), e);
                                Toasty.error(PrinterDetailsActivity.this, "Failed to prepare image").show();
                            }

                            @Override
                            public void onNext(String outputImagePath) {

                                CropImageOptions cropImageOptions = new CropImageOptions();
                                // The cropper's source chooser is set to offer only the camera,
                                // not the gallery.
                                cropImageOptions.imageSourceIncludeGallery = false;
                                cropImageOptions.imageSourceIncludeCamera = true;
                                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                                cropImageOptions.guidelinesColor = Color.GRAY;

                                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(Uri.parse("file://" + outputImagePath), cropImageOptions);
                                cropImage.launch(cropImageContractOptions);
                            }

                        });

            }

            @Override
            public void onError(String message) {
                // Picker errors are shown as they are, with no logging.
                Toasty.error(PrinterDetailsActivity.this, message).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3111: image picker request code
        if (resultCode == RESULT_OK && requestCode == 3111) {
            // Only a successful result with the picker's request code is passed to the picker;
            // after that, onImagesChosen drives the rest of the flow.
            imagePicker.submit(data);
        }
        // Every result also goes to the superclass, so results with other request codes still
        // reach any registered handlers.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // outputPath is saved under "picker_path", the same key that onRestoreInstanceState reads
        // back.
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key check means a state saved without this entry leaves outputPath unchanged.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            outputPath = savedInstanceState.getString("picker_path");
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showProgress() {
        // The dialog is indeterminate and cancelable, and it is stored so hideProgress can dismiss
        // it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_to_printer), true);
    }

    @Override
    public void hideProgress() {
        // The null check covers a hideProgress call before any showProgress call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        Toasty.error(this, message).show();
    }

    @Override
    public void showErrorMessage(int stringRes, Object... params) {
        // All error overloads resolve their resource first and end in the String version, so each
        // one appears as an error toast.
        showErrorMessage(getString(stringRes, params));
    }

    @Override
    public void showErrorMessage(int stringRes) {
        showErrorMessage(getString(stringRes));
    }

    @Override
    public void updatePrinterStatus(PosPrinterStatus status) {
        textStatus.setText(getStatusText(this, status));
    }

    /**
     * Builds the status line from two codes. The printer code picks the base text: 1 gives ready,
     * 3 gives cover open, 4 gives an error text with the code, and anything else gives an unknown
     * text with the code. Paper code 2 appends the near-end text, for example printer 1 with paper
     * 2 gives "ready / near end". Paper code 3 replaces the whole string with the no-paper text,
     * so the printer part is lost. Other paper codes add nothing.
     */
    public static String getStatusText(Context context, PosPrinterStatus status) {
        String statusStr = "";
        switch (status.getPrinterStatus()) {
            case 1:
                statusStr = context.getString(R.string.status_ready);
                break;
            case 3:
                statusStr = context.getString(R.string.status_cover_open);
                break;
            case 4:
                statusStr = context.getString(R.string.status_error_value, status.getPrinterStatus());
                break;
            default:
                statusStr = context.getString(R.string.status_unknown_value, status.getPrinterStatus());
                break;
        }
        switch (status.getPaperStatus()) {
            case 2:
                statusStr += " / " + context.getString(R.string.status_paper_near_end);
                break;
            case 3:
                statusStr = context.getString(R.string.status_no_paper);
                break;
        }
        return statusStr;
    }

    @Override
    public void showSuccessMessage(String message) {
        Toasty.success(this, message).show();
    }

    @Override
    public void showSuccessMessage(int stringRes) {
        showSuccessMessage(getString(stringRes));
    }

    @Override
    public void updateView(PrinterInfo printerInfo, boolean selected, boolean isKitchenLabel) {

        editName.setText(printerInfo.getName());
        // The value is set before subscribing. Empty text is filtered out, so clearing the field
        // leaves the last non-empty name in the presenter.
        RxTextView.afterTextChangeEvents(editName).filter(e -> !e.editable().toString().isEmpty()).subscribe(event -> presenter.onPrinterNameChanged(event.editable().toString()));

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
                // Test printers are told apart by their model name: a model starting with "Log" is
                // labelled as a log printer, and any other model as a file printer.
                if (printerInfo.getModel().startsWith("Log")) {
                    textConnectionType.setText(R.string.device_log_printer);
                } else {
                    textConnectionType.setText(R.string.device_file_printer);
                }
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

        // TextUtils.isEmpty is true for null as well as "", so a missing IP hides both the value
        // and its label. The MAC and manufacturer rows below work the same way.
        if (TextUtils.isEmpty(printerInfo.getIpAddress())) {
            textIpAddress.setVisibility(View.GONE);
            textIpAddressLabel.setVisibility(View.GONE);
        } else {
            textIpAddress.setText(printerInfo.getIpAddress());
        }

        if (TextUtils.isEmpty(printerInfo.getHwAddress())) {
            textMacAddress.setVisibility(View.GONE);
            textMacAddressLabel.setVisibility(View.GONE);
        } else {
            textMacAddress.setText(printerInfo.getHwAddress());
        }

        if (TextUtils.isEmpty(printerInfo.getManufacturer())) {
            textManufacturer.setVisibility(View.GONE);
        } else {
            textManufacturer.setText(printerInfo.getManufacturer());
        }

        // PRINTER_DEFINED_WIDTH marks a fixed width: the whole width row is hidden and no change
        // listener is attached.
        if (printerInfo.getPrintWidth() != PrinterInfo.PRINTER_DEFINED_WIDTH) {
            editPrintWidth.setText(String.valueOf(printerInfo.getPrintWidth()));
            RxTextView.afterTextChangeEvents(editPrintWidth).filter(e -> !e.editable().toString().isEmpty()).subscribe(event -> presenter.onPrintWidthChanged(event.editable().toString()));
        } else {
            printWidthView.setVisibility(View.GONE);
        }

        editOperationsDelay.setText(String.valueOf(printerInfo.getOperationsDelay()));
        // Empty text is skipped, and the remaining text is parsed as a long before it reaches the
        // presenter.
        RxTextView.afterTextChangeEvents(editOperationsDelay)
                .filter(e -> !e.editable().toString().isEmpty())
                .map(event -> Long.parseLong(event.editable().toString()))
                .subscribe(delay -> presenter.onOperationsDelayChanged(delay));

        if (printerInfo.getLocation() != null)
            editPrintLocation.setText(printerInfo.getLocation().trim());

        // Location does not go through the presenter. Each change is trimmed and written directly
        // into this PrinterInfo, and empty text is allowed, which clears it.
        RxTextView.afterTextChangeEvents(editPrintLocation).subscribe(event -> printerInfo.setLocation(event.editable().toString().trim()));

        // The stored barcode and cash-drawer types are one-based, while spinner positions start at
        // zero; for example, barcode type 1 selects position 0. Format, inverse colour and the
        // templates are used as positions directly.
        spinnerBarcodeType.setSelection(printerInfo.getBarcodeType() - 1);
        // itemSelections emits the selected position, and that position is what the presenter
        // receives.
        RxAdapterView.itemSelections(spinnerBarcodeType).subscribe(itemId -> presenter.onPrinterBarcodeTypeChanged(itemId));

        spinnerPrinterFormat.setSelection(printerInfo.getFormatType());
        RxAdapterView.itemSelections(spinnerPrinterFormat).subscribe(itemId -> presenter.onPrinterFormatChanged(itemId));

        spinnerCashDrawerType.setSelection(printerInfo.getCashDrawerType() - 1);
        RxAdapterView.itemSelections(spinnerCashDrawerType).subscribe(itemId -> presenter.onCashDrawerTypeChanged(itemId));

        // The presenter decides whether the logo upload and delete panel is shown at all.
        boolean showLogoButtons = presenter.showLogoControlButtons();
        panelPrintLogo.setVisibility(showLogoButtons ? View.VISIBLE : View.GONE);

        checkPrintShopName.setChecked(printerInfo.isPrintShopNameEnabled());
        RxCompoundButton.checkedChanges(checkPrintShopName).subscribe(checked -> presenter.onPrintShopNameChanged(checked));

        editReceiptCopies.setText(String.valueOf(printerInfo.getKitchenReceiptCopiesCount()));
        // Copies pass only when the text is a valid int, so values such as "1.5" or "3000000000"
        // are dropped and the presenter keeps its last value.
        RxTextView.afterTextChangeEvents(editReceiptCopies)
                .filter(e -> !e.editable().toString().isEmpty())
                .filter(e -> isInteger(e.editable().toString()))
                .map(event -> Integer.parseInt(event.editable().toString()))
                .subscribe(copies -> presenter.onReceiptCopiesChanged(copies));

        checkSeparateReceipt.setChecked(printerInfo.isPrintSeparateServingReceipts());
        RxCompoundButton.checkedChanges(checkSeparateReceipt)
                .subscribe(checked -> presenter.onPrintSeperateReceiptChanged(checked));

        checkPrintComponents.setChecked(printerInfo.isPrintBundleComponentsWithZeroPrice());
        RxCompoundButton.checkedChanges(checkPrintComponents)
                .subscribe(checked -> presenter.onPrintBundleComponentsWithZeroPrice(checked));

        checkPrintMessageOnKitchen.setChecked(printerInfo.isPrintKitchenMessageReceipt());
        RxCompoundButton.checkedChanges(checkPrintMessageOnKitchen)
                .subscribe(checked -> presenter.onPrintKitchenMessageReceipt(checked));

        checkPrintDescription.setChecked(printerInfo.isPrintDescription());
        RxCompoundButton.checkedChanges(checkPrintDescription)
                .subscribe(checked -> presenter.onPrintDescription(checked));

        checkPrintAltOnKitchen.setChecked(printerInfo.isPrintAltIdOnKitchenReceipt());
        RxCompoundButton.checkedChanges(checkPrintAltOnKitchen)
                .subscribe(checked -> presenter.onPrintAltIdOnKitchenReceipt(checked));

        checkPrintLargeOnKitchen.setChecked(printerInfo.isLargeTextOnKitchenReceipt());
        RxCompoundButton.checkedChanges(checkPrintLargeOnKitchen)
                .subscribe(checked -> presenter.onPrintLargeOnKitchenReceipt(checked));

        checkPrintArea.setChecked(printerInfo.isPrintArea());
        RxCompoundButton.checkedChanges(checkPrintArea)
                .subscribe(checked -> presenter.onPrintArea(checked));

        checkPrintCustomer.setChecked(printerInfo.isPrintCustomer());
        RxCompoundButton.checkedChanges(checkPrintCustomer)
                .subscribe(checked -> presenter.onPrintCustomer(checked));

        checkPrintSpecialPrice.setChecked(printerInfo.isPrintSpecialPrice());
        RxCompoundButton.checkedChanges(checkPrintSpecialPrice)
                .subscribe(checked -> presenter.onPrintSpecialPrice(checked));

        checkPrintAllLines.setChecked(printerInfo.isPrintAllLinesForKitchenBar());
        RxCompoundButton.checkedChanges(checkPrintAllLines)
                .subscribe(checked -> presenter.onPrintAllLines(checked));

        checkPrintLineNotes.setChecked(printerInfo.isPrintLineNotesForSaleReceipt());
        RxCompoundButton.checkedChanges(checkPrintLineNotes)
                .subscribe(checked -> presenter.onPrintLineNotes(checked));

        checkPrintGiftcardCode.setChecked(printerInfo.isPrintGiftcardCode());
        RxCompoundButton.checkedChanges(checkPrintGiftcardCode)
                .subscribe(checked -> presenter.onPrintGiftcardCode(checked));

        spinnerInverseColor.setSelection(printerInfo.getInverseColor());
        RxAdapterView.itemSelections(spinnerInverseColor).subscribe(itemId -> presenter.onInverseColorChanged(itemId));

        spinnerSaleReceiptTemplate.setSelection(printerInfo.getSaleReceiptTemplate());
        RxAdapterView.itemSelections(spinnerSaleReceiptTemplate).subscribe(itemId -> presenter.onSaleReceiptTemplateChanged(itemId));

        spinnerKitchenReceiptTemplate.setSelection(printerInfo.getKitchenReceiptTemplate());
        RxAdapterView.itemSelections(spinnerKitchenReceiptTemplate).subscribe(itemId -> presenter.onKitchenReceiptTemplateChanged(itemId));
    }

    @Override
    public void onPrinterUpdated() {

    }

    @Override
    public void onPrinterRemoved() {
        // The add, remove, select and unselect callbacks each set RESULT_OK before closing, so the
        // caller can refresh. Leaving through the home button sets no result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPrinterAdded() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPrinterSelected() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPrinterUnselected() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_test_receipt:
                presenter.printTestReceipt(this);
                return true;

            case R.id.action_drawer_status:
                presenter.getDrawerStatus();
                return true;

            case R.id.action_status:
                presenter.getStatus(this);
                return true;

            case R.id.action_open_drawer:
                presenter.openDrawer(this);
                return true;

            case R.id.action_remove:
                presenter.onRemovePrinterClick();
                return true;

            case R.id.action_select:
                // One menu item serves two actions: it adds the printer in add mode and selects it
                // otherwise, matching the title set in onPrepareOptionsMenu.
                if (presenter.isAddPrinterMode()) {
                    presenter.onAddPrinterClick(this);

                } else {
                    presenter.onSelectPrinterClick();
                }
                return true;

            case R.id.action_unselect:
                presenter.onUnselectPrinterClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // onClosed runs every time the activity is paused, including when another screen such as
        // the picker or cropper is on top, and not only when it finishes.
        presenter.onClosed();
        super.onPause();
    }

    @OnClick(R.id.button_upload_image)
    public void onClickSelectPicture() {
        // Without storage permission, this click only asks for it and does not open the picker, so
        // the user has to tap again after granting.
        if (PermissionUtils.checkIfHasStoragePermission(PrinterDetailsActivity.this)) {
            imagePicker.pickImage();
        } else {
            PermissionUtils.requestStoragePermissionWithoutRationale(PrinterDetailsActivity.this);
        }
    }

    @OnClick(R.id.button_delete_image)
    public void onClickDeletePicture() {
        presenter.deleteReceiptImage(PrinterDetailsActivity.this);
    }

    /**
     * Returns true only when Integer.parseInt accepts the text, which rejects "", signs alone,
     * decimals and values outside the int range.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
