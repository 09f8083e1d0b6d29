/*
 * Form for entering a printer by hand. The presenter calls updateView with a PrinterInfo, which
 * fills the fields and then forwards every later edit to the presenter as a change. The buttons
 * ask the presenter to print a test receipt, query status, close or add. When the presenter
 * reports the printer added, its PrinterInfo is passed to the host activity if that activity
 * implements AddPrinterDialogListener.
 */
package no.obsavik.posprinters.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;

/**
 * Adds a network printer by hand: name, manufacturer, IP address and port.
 */
public class AddPrinterDialog extends BasePrinterDialog {

    /**
     * Fragment tag used by show.
     */
    public static final String TAG = "AddPrinterDialog";

    @InjectPresenter
    AddPrinterDialogPresenter presenter;

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.spinner_manufacturer)
    Spinner spinnerManufacturer;
    @BindView(R.id.edit_ip_address)
    EditText editIpAddress;
    @BindView(R.id.edit_port)
    EditText editPort;

    public interface AddPrinterDialogListener {
        void onPrinterManuallyAdded(PrinterInfo printerInfo);
    }

    public static void show(FragmentActivity activity) {
        new AddPrinterDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so members are set before the base-class onCreate
        // code runs.
        App.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_printer, container, false);
    }

    @Override
    public void updateView(PrinterInfo printerInfo, boolean addPrinterDialog, boolean printerIsSelected) {
        editName.setText(printerInfo.getName());
        // The name is passed untrimmed, unlike the IP address below.
        RxTextView.afterTextChangeEvents(editName).subscribe(event -> presenter.onPrinterNameChanged(event.editable().toString()));

        // AdapterView.INVALID_POSITION (-1), meaning nothing is selected, is dropped, so
        // getItemAtPosition is never called with it.
        RxAdapterView.itemSelections(spinnerManufacturer)
                .filter(position -> position >= 0)
                .subscribe(position -> presenter.onPrinterManufacturerChanged(spinnerManufacturer.getItemAtPosition(position).toString()));

        editIpAddress.setText(printerInfo.getIpAddress());
        RxTextView.afterTextChangeEvents(editIpAddress).subscribe(event -> presenter.onPrinterIpAdressChanged(event.editable().toString().trim()));

        // A port of 0 leaves the field blank.
        if (printerInfo.getPort() != 0) {
            editPort.setText(String.valueOf(printerInfo.getPort()));
        }
        // Empty text, non-numeric text and numbers too large for an int never reach the presenter,
        // so it keeps the last valid port. For example, typing 91a sends nothing and 9100 sends
        // 9100.
        RxTextView.afterTextChangeEvents(editPort)
                .filter(e -> !e.editable().toString().isEmpty())
                .filter(e -> isInteger(e.editable().toString()))
                .map(event -> Integer.parseInt(event.editable().toString()))
                .subscribe(port -> presenter.onPrinterPortChanged(port));
    }

    /**
     * Returns true for any text that Integer.parseInt accepts, including a leading sign such as
     * -1.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onPrinterAdded() {
        // If the host activity is not a listener, the added printer is not passed anywhere from
        // here. PrinterSearchActivity is a listener and forwards the printer to its presenter.
        if (getActivity() instanceof AddPrinterDialogListener) {
            ((AddPrinterDialogListener) getActivity()).onPrinterManuallyAdded(presenter.getPrinterInfo());
        }
    }

    @Override
    public void onPrinterRemoved() {

    }

    @Override
    public void onPrinterUpdated() {

    }

    @Override
    public void onPrinterSelected() {

    }

    @Override
    public void onPrinterUnselected() {

    }

    @OnClick(R.id.button_close)
    public void onClickClose() {
        presenter.closeDialog();
    }

    @OnClick(R.id.button_test_receipt)
    public void onClickPrintTestPage() {
        presenter.printTestReceipt(getContext());
    }

    @OnClick(R.id.button_get_status)
    public void onClickGetStatus() {
        presenter.getStatus(getContext());
    }

    @OnClick(R.id.button_add_printer)
    public void onClickAdd() {
        presenter.onAddPrinterClick(getContext());
    }
}
