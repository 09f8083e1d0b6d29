/*
 * Shared base for printer dialogs that implement the printer details view contract. It binds
 * annotated views when the view is created and releases them when it is destroyed. It shows a
 * blocking progress dialog while a printer is contacted, and turns message requests and printer
 * status into toasts and status text. Subclasses get their own annotated fields bound by the same
 * bind call.
 */
package no.obsavik.posprinters.ui.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatDialogFragment;

import es.dmoral.toasty.Toasty;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;

/**
 * Base printer dialog: binds its views with {@link ButterKnife} and shows progress, messages and the printer status
 */
public abstract class BasePrinterDialog extends MvpAppCompatDialogFragment implements PrinterDetailsDialogView {

    @BindView(R.id.text_status)
    TextView textStatus;

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding uses the runtime class of this dialog, so subclass fields are set here too;
        // subclasses must call super before they use them.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void showProgress() {
        // The progress dialog is indeterminate; each call replaces the stored reference, so
        // hideProgress dismisses only the latest one.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.connecting_to_printer), true);
    }

    @Override
    public void hideProgress() {
        // Guards against a hide that comes before any show.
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
        // params fill the format placeholders of the string resource.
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
}
