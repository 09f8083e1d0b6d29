/*
 * Screen for finding printers and adding them, driven by a Moxy presenter through the view
 * methods. showProgress, showPrintersList, showEmptyView and the error methods switch which one of
 * four panes is visible, and updateTypeSelection marks the chosen printer type. The layout sets
 * the mode. When a TabLayout is present, the types are tabs and the grid has two columns.
 * Otherwise the types are buttons and the grid has three columns. Printers added through the
 * details screen, the details dialog or AddPrinterDialog are all reported to the presenter. close
 * sets RESULT_OK or RESULT_CANCELED and then finishes.
 */
package no.obsavik.posprinters.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.Optional;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.material.tabs.TabLayout;

import es.dmoral.toasty.Toasty;

import java.util.List;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter;
import no.obsavik.posprinters.mvp.view.PrinterSearchActivityMvpView;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.ui.adapter.PrinterSearchGridAdapter;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;

public class PrinterSearchActivity extends BaseActivity implements PrinterSearchActivityMvpView,
        PrinterDetailsDialog.PrinterDetailsDialogListener,
        AddPrinterDialog.AddPrinterDialogListener {

    /**
     * Request code used by show. The result comes back in the calling fragment's onActivityResult.
     */
    public static final int SEARCH_PRINTER_REQ_CODE = 245;

    /**
     * Set by the Moxy binder, not by the Dagger injection in onCreate.
     */
    @InjectPresenter
    PrinterSearchActivityPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress)
    View progressView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.error_view)
    View errorView;
    @BindView(R.id.text_error)
    TextView textError;
    @BindView(R.id.button_error)
    Button buttonError;
    @BindView(R.id.printers_list)
    RecyclerView printersList;
    @BindView(R.id.subnet_list)
    LinearLayout subnetList;
    @BindView(R.id.printer_search_toolbar)
    View searchToolbar;
    @BindView(R.id.text_device_subnet)
    TextView textDeviceSubnet;

    // tablet layout: one button per printer type
    @Nullable @BindView(R.id.button_network)
    View buttonNetwork;
    @Nullable @BindView(R.id.button_usb)
    View buttonUsb;
    @Nullable @BindView(R.id.button_bluetooth)
    View buttonBluetooth;
    @Nullable @BindView(R.id.button_serial)
    View buttonSerial;
    @Nullable @BindView(R.id.button_test)
    View buttonTest;
    @Nullable @BindView(R.id.image_network)
    ImageView imageNetwork;
    @Nullable @BindView(R.id.image_bluetooth)
    ImageView imageBluetooth;
    @Nullable @BindView(R.id.image_usb)
    ImageView imageUsb;
    @Nullable @BindView(R.id.image_serial)
    ImageView imageSerial;
    @Nullable @BindView(R.id.image_test)
    ImageView imageTest;
    // phone layout: one tab per printer type
    @Nullable @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Kept in the order that updateTypeSelection indexes: position 0 is network and position 4 is
     * the test type.
     */
    @Nullable @BindViews({R.id.button_network, R.id.button_usb, R.id.button_bluetooth, R.id.button_serial, R.id.button_test})
    List<View> printerTypeButtons;
    @Nullable @BindViews({R.id.image_network, R.id.image_usb, R.id.image_bluetooth, R.id.image_serial, R.id.image_test})
    List<ImageView> buttonLogos;

    private PrinterSearchGridAdapter adapter;
    /**
     * True only between showBluetoothDisabledError and the next showProgress. While true, the
     * error button turns Bluetooth on instead of searching again.
     */
    private boolean bluetoothDisabled = false;

    public static void show(Fragment fragment) {
        // The fragment receives the result, not its host activity, so the fragment must still be
        // attached.
        fragment.startActivityForResult(new Intent(fragment.getContext(), PrinterSearchActivity.class), SEARCH_PRINTER_REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so members are set before any base-class onCreate
        // code runs.
        App.getAppComponent().inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer_search);

        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new PrinterSearchGridAdapter(this, this::onPrinterClick);
        // The tablet layout, which has no tabs, uses three columns; the phone layout uses two.
        printersList.setLayoutManager(new GridLayoutManager(this, tabs == null ? 3 : 2));
        printersList.setAdapter(adapter);

        if (tabs != null) {
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // tab positions follow the printer type ids: network (1), USB, Bluetooth, serial, device (5)
                    presenter.onClickPrinterType(tab.getPosition() + 1);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_scan:
                // The scan menu item starts a new search of the current type.
                presenter.searchPrinters();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onPrinterClick(PrinterInfo printerInfo) {
        // phones open the details screen, tablets the details dialog
        if (tabs != null) {
            PrinterDetailsActivity.addPrinter(this, printerInfo);
        } else {
            PrinterDetailsDialog.addPrinter(this, printerInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from PrinterDetailsActivity counts. super is still called so
        // that other results, such as those meant for fragments, are delivered.
        if (requestCode == PrinterDetailsActivity.ADD_PRINTER_REQ_CODE && resultCode == Activity.RESULT_OK) {
            presenter.onPrinterAdded();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrinterAdded() {
        // Tablet path: PrinterDetailsDialog calls this, and it ends in the same presenter call as
        // the phone path in onActivityResult.
        presenter.onPrinterAdded();
    }

    /**
     * Removing or updating a printer from the details dialog needs no action on this screen.
     */
    @Override
    public void onPrinterRemoved() {

    }

    @Override
    public void onPrinterUpdated() {

    }

    @Override
    public void onPrinterManuallyAdded(PrinterInfo printerInfo) {
        // Called from AddPrinterDialog, which passes the entered PrinterInfo on to the presenter.
        presenter.onPrinterManuallyAdded(printerInfo);
    }

    /**
     * Afterwards exactly one of the four panes is visible. A view that is not one of them hides
     * all four.
     */
    private void showOnly(View view) {
        progressView.setVisibility(view == progressView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
        printersList.setVisibility(view == printersList ? View.VISIBLE : View.GONE);
    }

    private void showError(int messageResId, int buttonResId) {
        textError.setText(messageResId);
        // 0 means no button. showBluetoothNotAvailableError passes 0 because there is nothing to
        // retry.
        if (buttonResId == 0) {
            buttonError.setVisibility(View.GONE);
        } else {
            buttonError.setVisibility(View.VISIBLE);
            buttonError.setText(buttonResId);
        }
        showOnly(errorView);
    }

    @Override
    public void showProgress() {
        // A new search clears the Bluetooth state, so the next Try again searches again.
        bluetoothDisabled = false;
        showOnly(progressView);
    }

    @Override
    public void showSubnets(List<String> subnets) {
        // The chips are rebuilt from scratch on each call. An empty list leaves the row empty.
        subnetList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String subnet : subnets) {
            TextView chip = (TextView) inflater.inflate(R.layout.chip_layout, subnetList, false);
            chip.setText(subnet);
            // Each chip captures its own subnet string, and removing it asks for confirmation
            // first.
            chip.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setTitle(R.string.remove_subnet)
                    .setMessage(getString(R.string.remove_subnet_message, subnet))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.onSubnetDeleted(subnet))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show());
            subnetList.addView(chip);
        }
    }

    @Override
    public void noAvailableSubnets() {
        textDeviceSubnet.setVisibility(View.GONE);
    }

    @Override
    public void setDeviceSubnet(String subnet) {
        textDeviceSubnet.setVisibility(View.VISIBLE);
        textDeviceSubnet.setText(subnet);
    }

    @Override
    public void showErrorView(int messageResID) {
        showError(messageResID, R.string.try_again);
    }

    @Override
    public void showEmptyView() {
        showOnly(emptyView);
    }

    @Override
    public void showPrintersList(List<PrinterInfo> printerInfos) {
        adapter.setData(printerInfos);
        showOnly(printersList);
    }

    @Override
    public void showNoNetworkConnectionError() {
        showError(R.string.error_no_network_connection, R.string.try_again);
    }

    @Override
    public void showBluetoothDisabledError() {
        showError(R.string.error_bluetooth_disabled, R.string.turn_on_bluetooth);
        // Set after showError. onClickTryAgain reads this flag and calls enableBluetooth instead
        // of searchPrinters.
        bluetoothDisabled = true;
    }

    @Override
    public void showBluetoothNotAvailableError() {
        showError(R.string.error_bluetooth_not_available, 0);
    }

    @Override
    public void onInvalidSubnet(String subnet) {
        Toasty.error(this, getString(R.string.invalid_subnet, subnet)).show();
    }

    @Override
    public void close(boolean isPrinterAdded) {
        // RESULT_OK tells the calling fragment that a printer was added.
        setResult(isPrinterAdded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void updateTypeSelection(int position) {
        // the subnets matter only for the network search
        searchToolbar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // position is zero-based, while each tab sends its position plus one to the presenter.
        if (tabs != null) {
            TabLayout.Tab tab = tabs.getTabAt(position);
            // Selecting an unselected tab fires onTabSelected, which calls the presenter again.
            // The isSelected check keeps an already selected tab from being selected once more.
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
        // The selected state marks the chosen type's button and logo and clears all the others.
        for (int i = 0; i < printerTypeButtons.size(); i++) {
            printerTypeButtons.get(i).setSelected(i == position);
        }
        for (int i = 0; i < buttonLogos.size(); i++) {
            buttonLogos.get(i).setSelected(i == position);
        }
    }

    @Override
    public void showSearchCompleteMessage() {
        Toasty.info(this, getString(R.string.search_complete)).show();
    }

    @OnClick({R.id.button_error, R.id.button_try_again})
    public void onClickTryAgain() {
        // Both the error-pane button and the try-again button end up here.
        if (bluetoothDisabled) {
            presenter.enableBluetooth();
        } else {
            presenter.searchPrinters();
        }
    }

    @Optional
    @OnClick(R.id.button_network)
    public void onClickNetworkType() {
        presenter.onClickPrinterType(PrinterInfo.PRINTER_TYPE_NETWORK);
    }

    @Optional
    @OnClick(R.id.button_usb)
    public void onClickUsbType() {
        presenter.onClickPrinterType(PrinterInfo.PRINTER_TYPE_USB);
    }

    @Optional
    @OnClick(R.id.button_bluetooth)
    public void onClickBluetoothType() {
        presenter.onClickPrinterType(PrinterInfo.PRINTER_TYPE_BLUETOOTH);
    }

    @Optional
    @OnClick(R.id.button_serial)
    public void onClickSerialType() {
        presenter.onClickPrinterType(PrinterInfo.PRINTER_TYPE_SERIAL);
    }

    @Optional
    @OnClick(R.id.button_test)
    public void onClickTestType() {
        presenter.onClickPrinterType(PrinterInfo.PRINTER_TYPE_ANDROID_TEST);
    }

    @OnClick(R.id.button_add_subnet)
    public void onClickAddSubnet() {
        // Inflated without a parent, because the dialog supplies the container.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_subnet_view, null);
        EditText editSubnet = view.findViewById(R.id.edit1);
        // The entered text is only trimmed here and is not checked. Checking is left to the
        // presenter, which can answer with onInvalidSubnet.
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_subnet)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.onSubnetAdded(editSubnet.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.button_add_printer_manually)
    public void onClickAddPrinterManually() {
        AddPrinterDialog.show(this);
    }
}
