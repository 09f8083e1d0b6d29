package no.obsavik.posprinters.ui.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatDialogFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;

import es.dmoral.toasty.Toasty;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;
import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;

/**
 * Adds a network printer by hand: name, manufacturer, IP address and port.
 */
public class AddPrinterDialog extends MvpAppCompatDialogFragment implements PrinterDetailsDialogView {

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
    @BindView(R.id.text_status)
    TextView textStatus;

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    public interface AddPrinterDialogListener {
        void onPrinterManuallyAdded(PrinterInfo printerInfo);
    }

    public static void show(FragmentActivity activity) {
        new AddPrinterDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_printer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void updateView(PrinterInfo printerInfo, boolean addPrinterDialog, boolean printerIsSelected) {
        editName.setText(printerInfo.getName());
        RxTextView.afterTextChangeEvents(editName).subscribe(event -> presenter.onPrinterNameChanged(event.editable().toString()));

        RxAdapterView.itemSelections(spinnerManufacturer)
                .filter(position -> position >= 0)
                .subscribe(position -> presenter.onPrinterManufacturerChanged(spinnerManufacturer.getItemAtPosition(position).toString()));

        editIpAddress.setText(printerInfo.getIpAddress());
        RxTextView.afterTextChangeEvents(editIpAddress).subscribe(event -> presenter.onPrinterIpAdressChanged(event.editable().toString().trim()));

        if (printerInfo.getPort() != 0) {
            editPort.setText(String.valueOf(printerInfo.getPort()));
        }
        RxTextView.afterTextChangeEvents(editPort)
                .filter(e -> !e.editable().toString().isEmpty())
                .map(event -> Integer.parseInt(event.editable().toString()))
                .subscribe(port -> presenter.onPrinterPortChanged(port));
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.connecting_to_printer), true);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        Toasty.error(getContext(), message).show();
    }

    @Override
    public void showErrorMessage(int messageId, Object... params) {
        showErrorMessage(getString(messageId, params));
    }

    @Override
    public void showErrorMessage(int messageResId) {
        showErrorMessage(getString(messageResId));
    }

    @Override
    public void updatePrinterStatus(PosPrinterStatus status) {
        textStatus.setText(PrinterDetailsActivity.getStatusText(getContext(), status));
    }

    @Override
    public void showSuccessMessage(String message) {
        Toasty.success(getContext(), message).show();
    }

    @Override
    public void showSuccessMessage(int messageId) {
        showSuccessMessage(getString(messageId));
    }

    @Override
    public void onPrinterAdded() {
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
