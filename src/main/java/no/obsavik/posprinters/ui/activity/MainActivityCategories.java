/*
 * Shows the printer-category screen, where four buttons (default receipt, kitchen, bar, label)
 * send clicks to the presenter, and the presenter calls back the show*Page and
 * setPrintersSubtitle* methods. When the layout has a right_panel, the chosen category's
 * PrintersFragment is swapped into that panel. Without the panel the screen counts as phone UI and
 * opens PrintersActivity instead. onCreate registers two broadcast receivers that onDestroy
 * unregisters, and onResume asks the presenter for updates and printer names and may request
 * storage permission. The options menu mirrors ecom settings held by the presenter, and update,
 * progress and battery-optimization prompts appear as dialogs.
 */
package no.obsavik.posprinters.ui.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.arellomobile.mvp.presenter.InjectPresenter;

import java.util.List;

import no.obsavik.appupdater.interactors.InstallPrinterAppReceiver;
import no.obsavik.posprinters.POSPrintersApplication;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.MainActivityCategoriesPresenter;
import no.obsavik.posprinters.mvp.view.MainActivityCategoriesMvpView;
import no.obsavik.posprinters.receiver.PrintResultReceiver;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.fragment.PrintersFragment;
import no.obsavik.posprinters.util.PermissionUtils;

public class MainActivityCategories extends BaseActivity implements MainActivityCategoriesMvpView {

    /**
     * Package-visible so the generated presenter binder can assign it; it is set by the MVP
     * library, not in this class.
     */
    @InjectPresenter
    MainActivityCategoriesPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_default_printers)
    TextView textDefaultPrinters;
    @BindView(R.id.text_kitchen_printers)
    TextView textKitchenPrinters;
    @BindView(R.id.text_bar_printers)
    TextView textBarPrinters;
    @BindView(R.id.text_label_printers)
    TextView textLabelPrinters;
    @BindView(R.id.text_ecom_status)
    TextView textEcomStatus;
    @BindView(R.id.text_version)
    TextView textVersion;
    /**
     * Order matters: setPrintersSubtitle reads entry category - 1, so category 1 selects the first
     * view and 4 the last, and any other value throws IndexOutOfBoundsException.
     */
    @BindViews({R.id.text_default_printers, R.id.text_kitchen_printers, R.id.text_bar_printers, R.id.text_label_printers})
    List<TextView> selectedPrinterTitle;

    /**
     * Order matches the fixed indexes 0 to 3 used by the show*Page methods.
     */
    @BindViews({R.id.button_default_receipt, R.id.button_kitchen_printers, R.id.button_bar_printer, R.id.button_label_printer})
    List<View> printerTypeButtons;
    /**
     * Clears the selected state of each button it runs on, so after a show*Page call only one
     * button stays selected.
     */
    static final Action<View> UNSELECT = (view, index) -> view.setSelected(false);

    private InstallPrinterAppReceiver installPrinterAppReceiver;
    private PrintResultReceiver printResultReceiver;
    /**
     * Holds the latest update progress dialog so hideUpdateProgress can dismiss it; it stays null
     * until showUpdateProgress runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Decided once in onCreate from the inflated layout; every page and subtitle method branches
     * on it.
     */
    private boolean isMobilePhoneUi = false;
    /**
     * True once the storage permission has been requested by this screen instance.
     */
    private boolean storagePermissionRequested = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members are set before the base
        // class's creation code runs.
        POSPrintersApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_categories);

        // Must follow setContentView: a layout variant without right_panel means there is no panel
        // for fragments, so categories open PrintersActivity instead.
        isMobilePhoneUi = findViewById(R.id.right_panel) == null;

        // install printer application event receiver
        installPrinterAppReceiver = new InstallPrinterAppReceiver();
        // Each receiver registered here is unregistered in onDestroy; the string is the broadcast
        // action it listens for.
        registerReceiver(installPrinterAppReceiver, new IntentFilter("no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION"));

        printResultReceiver = new PrintResultReceiver();
        registerReceiver(printResultReceiver, new IntentFilter("no.obsavik.printer.ACTION_PRINT_RESULT"));

        setSupportActionBar(toolbar);
        // Clears the toolbar title so only the layout's own views show in it.
        getSupportActionBar().setTitle("");

        // Produces "1.2.29 Build 2" for the version label.
        textVersion.setText(String.format("%s Build 2", "1.2.29"));

        // May put up a non-cancelable dialog on top of the screen during creation.
        checkBatteryOptimizationSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // check for app update
        presenter.checkForAppUpdate();
        // Runs on every resume, not only at creation, so the shown printer names are re-read each
        // time the screen comes back.
        presenter.refreshSelectedPrinters();
        // The storage permission is requested once per screen instance, on the first resume
        // without it, with no rationale shown.
        if (!storagePermissionRequested && !PermissionUtils.checkIfHasStoragePermission(this)) {
            // The flag is set before the request so that the resume that follows the system
            // permission dialog does not ask a second time.
            storagePermissionRequested = true;
            PermissionUtils.requestStoragePermissionWithoutRationale(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover a creation that stopped before the receivers were assigned, where
        // unregistering would throw.
        if (installPrinterAppReceiver != null) {
            unregisterReceiver(installPrinterAppReceiver);
        }

        if (printResultReceiver != null) {
            unregisterReceiver(printResultReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs each time the menu is prepared, so visibility and checkmarks always follow the
        // presenter's current state, not state kept by the menu.
        menu.findItem(R.id.action_login).setVisible(presenter.shouldShowLoginMenuItem());
        menu.findItem(R.id.action_logout).setVisible(presenter.shouldShowLogoutMenuItem());

        // All four ecom items share the same visibility rule from shouldShowEcomSettings.
        MenuItem itemAutoAccept = menu.findItem(R.id.action_auto_accept);
        itemAutoAccept.setVisible(presenter.shouldShowEcomSettings());
        itemAutoAccept.setChecked(presenter.isAutoAcceptEnabled());

        MenuItem itemAutoStart = menu.findItem(R.id.action_auto_start);
        itemAutoStart.setVisible(presenter.shouldShowEcomSettings());
        itemAutoStart.setChecked(presenter.isAutoStartEnabled());

        MenuItem itemPrintSalesReceipt = menu.findItem(R.id.action_print_sales_receipt);
        itemPrintSalesReceipt.setVisible(presenter.shouldShowEcomSettings());
        itemPrintSalesReceipt.setChecked(presenter.isPrintSalesReceiptEnabled());

        MenuItem itemPlayAudio = menu.findItem(R.id.action_play_audio);
        itemPlayAudio.setVisible(presenter.shouldShowEcomSettings());
        itemPlayAudio.setChecked(presenter.isPlayAudioEnabled());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                showAboutDialog();
                return true;

            case R.id.action_reset:
                presenter.resetQueue();
                return true;

            case R.id.action_auto_accept:
                // isChecked still holds the state from before the tap, because checkable items are
                // not toggled automatically; the presenter gets the negated value, and the
                // checkmark is refreshed from it in onPrepareOptionsMenu.
                boolean isAutoAcceptChecked = item.isChecked();
                presenter.onAutoAcceptCheckChange(!isAutoAcceptChecked);
                // Returning false leaves the event unconsumed, unlike the other handled items.
                return false;

            case R.id.action_auto_start:
                boolean isAutoStartChecked = item.isChecked();
                presenter.onAutoStartCheckChange(!isAutoStartChecked);
                return false;

            case R.id.action_print_sales_receipt:
                boolean isPrintSalesReceiptChecked = item.isChecked();
                presenter.onPrintSalesReceiptCheckChanged(!isPrintSalesReceiptChecked);
                return false;

            case R.id.action_play_audio:
                boolean isPlayAudioChecked = item.isChecked();
                presenter.onPlayAudioCheckChanged(!isPlayAudioChecked);
                return false;

            case R.id.action_login:
                startActivity(new Intent(this, LoginActivity.class));
                return true;

            case R.id.action_logout:
                presenter.logoutFromEcom();
                return true;

            case R.id.action_switch_to_pos:
                final String POS_PKG = "no.obsavik.mobile.pos";
                // Null when that package is not installed or has no launchable activity; in that
                // case nothing opens, but the item is still reported as handled.
                Intent intent = getPackageManager().getLaunchIntentForPackage(POS_PKG);
                Log.d("PS","POS intent = "+intent);
                if (intent != null) {
                    // These flags start the other app as a new task, or bring its existing task to
                    // the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }

                return true;

            default:
                // Ids not listed above go to the superclass handler.
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAboutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        // The version string resource is formatted with the same literal version shown in the
        // version label.
        builder.setMessage(getString(R.string.version, "1.2.29"));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * On panel layouts, only the presenter's callback to showDefaultPrinterPage changes the
     * screen; on phone UI the activity also opens PrintersActivity for that category. The other
     * three buttons follow the same pattern.
     */
    @OnClick(R.id.button_default_receipt)
    public void onClickDefaultPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        if (isMobilePhoneUi) {
            PrintersActivity.show(this, PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        }
    }

    @OnClick(R.id.button_kitchen_printers)
    public void onClickKitchenPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_KITCHEN);
        if (isMobilePhoneUi) {
            PrintersActivity.show(this, PrinterInfo.PRINTER_KITCHEN);
        }
    }

    @OnClick(R.id.button_bar_printer)
    public void onClickBarPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_BAR);
        if (isMobilePhoneUi) {
            PrintersActivity.show(this, PrinterInfo.PRINTER_BAR);
        }
    }

    @OnClick(R.id.button_label_printer)
    public void onClickLabelPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_LABEL);
        if (isMobilePhoneUi) {
            PrintersActivity.show(this, PrinterInfo.PRINTER_LABEL);
        }
    }

    @Override
    public void showDefaultPrinterPage() {
        // Ignored on phone UI because there is no right_panel to host the fragment; otherwise all
        // buttons are deselected, index 0 is selected, and a new fragment replaces the panel
        // content.
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(0).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_DEFAULT_RECEIPT), "DEFAULT_PRINTERS");
        }
    }

    @Override
    public void showKitchenPrinterPage() {
        // Same as the default page, with button index 1 and the kitchen category.
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(1).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_KITCHEN), "KITCHEN_PRINTERS");
        }
    }

    @Override
    public void showBarPrinterPage() {
        // Same pattern with button index 2 and the bar category.
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(2).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_BAR), "BAR_PRINTERS");
        }
    }

    @Override
    public void showLabelPrinterPage() {
        // Same pattern with button index 3 and the label category.
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(3).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_LABEL), "LABEL_PRINTERS");
        }
    }

    /**
     * Replaces whatever fragment is in right_panel, so repeated taps swap in a new instance each
     * time. The tag identifies the category. commit is applied asynchronously and throws
     * IllegalStateException if called after the activity state has been saved.
     */
    private void showPrintersFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.right_panel, fragment, tag);
        transaction.commit();
    }

    @Override
    public void setPrintersSubtitle(int category, int resId, Object... arg) {
        // Formats the string resource with the given arguments, then uses the text-based overload.
        setPrintersSubtitle(category, getString(resId, arg));
    }

    @Override
    public void setPrintersSubtitle(int category, String text) {
        // category is 1-based; for example, category 2 reads index 1, which is the kitchen
        // subtitle view.
        TextView textPrinterName = selectedPrinterTitle.get(category - 1);
        selectedPrinterTitle.get(category - 1).setText(text);
        if (isMobilePhoneUi) {
            // Only phone UI switches to larger black text; panel layouts keep the styling from the
            // layout.
            textPrinterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textPrinterName.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setPrintersSubtitleNoPrinter(int category) {
        TextView textPrinterName = selectedPrinterTitle.get(category - 1);
        textPrinterName.setText(R.string.no_printer_selected);
        if (isMobilePhoneUi) {
            // Phone UI shows the no-printer message smaller and grey, to set it apart from a real
            // printer name.
            textPrinterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textPrinterName.setTextColor(ContextCompat.getColor(this, R.color.grey_500));
        }
    }

    @Override
    public void showUpdateRequiredMessage(String newVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Application update");
        builder.setMessage("New application version " + newVersion + " is available. Application update will start once you tap on the start update button.");
        // The dialog cannot be dismissed with back, so its only action starts the update.
        builder.setCancelable(false);
        builder.setPositiveButton("Start update", (dialog, which) -> {
            presenter.startUpdate();
        });
        builder.show();
    }

    @Override
    public void showUpdateProgress() {
        progressDialog = new ProgressDialog(this);
        // Indeterminate and non-cancelable: it stays until hideUpdateProgress is called.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.dialog_update_app_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void hideUpdateProgress() {
        // Null when no progress dialog was ever shown, in which case this does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showUpdateErrorMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Application update error");
        builder.setMessage("Application update has failed. Please retry later.");
        builder.setCancelable(false);
        // Retrying calls the same startUpdate entry point as the first attempt.
        builder.setPositiveButton("Retry update", (dialog, which) -> {
            presenter.startUpdate();
        });
        builder.show();
    }

    @Override
    public void changeEcomStatus(int status, int textResId, int backgroundResId) {
        // Posted to the UI thread, so the presenter may call this from any thread; status is
        // passed straight to setVisibility, so it must be a View visibility constant.
        runOnUiThread(() -> {
            textEcomStatus.setVisibility(status);
            textEcomStatus.setText(textResId);
            textEcomStatus.setBackgroundResource(backgroundResId);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils, which handles the storage permission outcome.
        PermissionUtils.onRequestStoragePermissionsResult(this, permissions, grantResults);
    }

    // check if the app is ignoring battery optimization
    private void checkBatteryOptimizationSetting(){
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            // Substring match on the lowercased manufacturer: for example, "CASIO Computer"
            // matches "casio", and the check is skipped entirely for these devices.
            if(manufacturer.toLowerCase().contains("casio") || manufacturer.toLowerCase().contains("zdmid") ||
                manufacturer.toLowerCase().contains("allwinner") || manufacturer.toLowerCase().contains("hcd") || manufacturer.toLowerCase().contains("i4_in22_std")){
                return;
            }
        }

        // isIgnoringBatteryOptimizations exists only from API 23, so older devices never see the
        // prompt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            final String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringOptimized = pm.isIgnoringBatteryOptimizations(packageName);
            boolean isBackgroundRestricted = false;

            // isBackgroundRestricted exists only from API 28; below that it stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isBackgroundRestricted = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
            }

            // Either condition is enough to prompt: the app is not exempt from battery
            // optimization, or it is background-restricted.
            if(!isIgnoringOptimized || isBackgroundRestricted){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage(R.string.allow_ignore_optimization_battery);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The package: URI names this app as the subject of the exemption request.
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                });
                AlertDialog alertDialog = builder.create();
                // Neither back nor an outside tap closes it; OK is the only way out, and it opens
                // the system settings request.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }
}
