/*
 * Main screen of the printer app: it sets up broadcast receivers, a wake lock, an event bus
 * subscription and, when a token is stored, the background message service, then passes menu
 * choices, category button clicks and bus events to MainActivityPresenter. The presenter calls
 * back through the MainActivityMvpView methods to show printer pages, subtitles, update dialogs
 * and the connection banner. The layout decides between two modes: with a right panel, printer
 * lists appear as fragments beside the category buttons; without one, each category opens
 * PrintersActivity. onDestroy releases the wake lock, both receivers and the bus registration
 * taken in onCreate.
 */
package no.obsavik.posprinters.ui.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.basv.simplepreference.ObjectPreference;
import com.basv.simplepreference.StringPreference;
import com.vladan.networkchecker.NetworkLiveData;

import es.dmoral.toasty.Toasty;

import java.util.List;

import no.obsavik.appupdater.interactors.InstallPrinterAppReceiver;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.login.Credentials;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.Subscriber;
import no.obsavik.posprinters.eventbus.event.NetworkConnectionChangedEvent;
import no.obsavik.posprinters.eventbus.event.PrinterUpdatedEvent;
import no.obsavik.posprinters.eventbus.event.SocketConnectedEvent;
import no.obsavik.posprinters.eventbus.event.SocketMessageReceivedEvent;
import no.obsavik.posprinters.eventbus.event.TokenExpiredEvent;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter;
import no.obsavik.posprinters.mvp.view.MainActivityMvpView;
import no.obsavik.posprinters.receiver.PrintResultReceiver;
import no.obsavik.posprinters.service.MessageService;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.fragment.PrintersFragment;
import no.obsavik.posprinters.util.LogUtils;
import no.obsavik.posprinters.util.PermissionUtils;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements MainActivityMvpView {

    /**
     * Public, so other code can build the broadcast that reaches the receiver registered for this
     * action in onCreate.
     */
    public static final String PRINTERS_PACKAGE_INSTALLED_ACTION = "no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION";

    /**
     * Assigned by MainActivity$$PresentersBinder, which sets this field directly, so it has to
     * stay visible within the package rather than private.
     */
    @InjectPresenter MainActivityPresenter presenter;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.text_version) TextView textVersion;
    @BindView(R.id.text_ecom_status) TextView textEcomStatus;

    @BindView(R.id.text_default_printers) TextView textDefaultPrinters;
    @BindView(R.id.text_kitchen_printers) TextView textKitchenPrinters;
    @BindView(R.id.text_bar_printers) TextView textBarPrinters;
    @BindView(R.id.text_label_printers) TextView textLabelPrinters;

    /**
     * Order matters: indexes 0 to 3 are the default, kitchen, bar and label buttons, and the
     * show...Page methods select a button by that position.
     */
    @BindViews({ R.id.button_default_receipt, R.id.button_kitchen_printers, R.id.button_bar_printer, R.id.button_label_printer })
    List<View> printerTypeButtons;
    /**
     * Same order as the buttons; setPrintersSubtitle reads index type - 1, so type 1 maps to the
     * default text view and type 3 to index 2, the bar text view.
     */
    @BindViews({ R.id.text_default_printers, R.id.text_kitchen_printers, R.id.text_bar_printers, R.id.text_label_printers })
    List<TextView> selectedPrinterTitle;

    /**
     * Acquired in onCreate without a timeout and held until onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;
    private InstallPrinterAppReceiver installPrinterAppReceiver;
    private PrintResultReceiver printResultReceiver;
    /**
     * True when the layout has no right panel; then category clicks also open PrintersActivity and
     * the show...Page methods do nothing.
     */
    private boolean isMobilePhoneUi = false;
    private boolean storagePermissionRequested = false;
    private NetworkLiveData networkLiveData = NetworkLiveData.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's creation code runs.
        App.getAppComponent().inject(this);

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_categories);
        // A null lookup means the inflated layout has no side panel for fragments, which is what
        // phone mode relies on.
        isMobilePhoneUi = findViewById(R.id.right_panel) == null;

        // Both receivers are kept in fields so onDestroy can unregister the same instances.
        installPrinterAppReceiver = new InstallPrinterAppReceiver();
        registerReceiver(installPrinterAppReceiver, new IntentFilter(PRINTERS_PACKAGE_INSTALLED_ACTION));
        printResultReceiver = new PrintResultReceiver();
        registerReceiver(printResultReceiver, new IntentFilter("no.obsavik.printer.ACTION_PRINT_RESULT"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        textVersion.setText(String.format("%s" , "1.2.32"));
        // From here the @Subscriber methods below receive bus events until onDestroy unregisters
        // this activity.
        EventBus.getInstance().register(this);
        checkBatteryOptimizationSetting();
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "PS::WakeLog");
        wakeLock.acquire();
        // Runs before the token read below, so a token moved over from the old preference keys is
        // already seen by it.
        checkOldCredentials();

        final String token = (String) SpUtils.get(App.getInstance(), "token", "");

        // Without a stored token nothing online starts: no message service and no network
        // observer, so no NetworkConnectionChangedEvent is posted from this activity.
        if (StringUtils.isNotBlank(token)) {
            ApiRepository.getInstance().switchOnline();
            Intent serviceIntent = new Intent(this, MessageService.class);
            // From API 26 a service started this way has to be launched as a foreground service;
            // older versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // Observation follows this activity's lifecycle; each state change becomes a bus event
            // that onNetworkChangedEvent receives.
            networkLiveData.observe(this, state -> EventBus.getInstance().post(new NetworkConnectionChangedEvent(state.isConnected())));
        }

        Intent intent = getIntent();
        // Only the presence of the ARG_APP_CLOSED extra matters; its value is never read.
        if (intent != null && intent.getStringExtra("ARG_APP_CLOSED") != null) {
            showAppWasClosedAlert();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false here, while the link in the About dialog passes true.
        presenter.checkForAppUpdate(false);
        presenter.refreshSelectedPrinters();

        // The request is made once per screen instance, on the first resume without storage
        // permission: the permission screen itself pauses and resumes this activity.
        if (!storagePermissionRequested && !PermissionUtils.checkIfHasStoragePermission(this)) {
            storagePermissionRequested = true;
            PermissionUtils.requestStoragePermissionWithoutRationale(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Each release mirrors a step in onCreate: the wake lock and both receivers.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (installPrinterAppReceiver != null) {
            unregisterReceiver(installPrinterAppReceiver);
        }
        if (printResultReceiver != null) {
            unregisterReceiver(printResultReceiver);
        }
        // Unregistering before super.onDestroy means no @Subscriber method runs on this activity
        // afterwards.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    //region Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility follows the stored token: blank shows only login, non-blank shows logout plus
        // the three toggle items. Example: a token of three spaces counts as blank under
        // StringUtils.isBlank, so the menu acts as logged out.
        final String token = (String) SpUtils.get(App.getInstance(), "token", "");
        menu.findItem(R.id.action_login).setVisible(StringUtils.isBlank(token));
        menu.findItem(R.id.action_logout).setVisible(StringUtils.isNotBlank(token));

        MenuItem autoAcceptMenu = menu.findItem(R.id.action_auto_accept);
        autoAcceptMenu.setVisible(StringUtils.isNotBlank(token));
        // Check marks come from the presenter each time the menu is prepared, not from the items'
        // own earlier state.
        autoAcceptMenu.setChecked(presenter.isAutoAcceptEnabled());

        MenuItem printSalesReceiptMenu = menu.findItem(R.id.action_print_sales_receipt);
        printSalesReceiptMenu.setVisible(StringUtils.isNotBlank(token));
        printSalesReceiptMenu.setChecked(presenter.isPrintSalesReceiptEnabled());

        MenuItem playAudioMenu = menu.findItem(R.id.action_play_audio);
        playAudioMenu.setVisible(StringUtils.isNotBlank(token));
        playAudioMenu.setChecked(presenter.isPlayAudioEnabled());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_switch_to_pos: {
                // Null when that package has no launch entry; then nothing starts, but the item is
                // still reported as handled.
                Intent posIntent = getPackageManager().getLaunchIntentForPackage("no.obsavik.mobile.pos");
                Log.d("PS", "POS intent = " + posIntent);
                if (posIntent != null) {
                    // These flags ask Android to bring that app's existing task forward instead of
                    // stacking a new copy of it.
                    posIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    posIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    posIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    posIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    posIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(posIntent);
                }
                return true;
            }
            case R.id.action_reset:
                presenter.resetQueue();
                return true;
            case R.id.action_login:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes this screen, so going back from login does not return to it.
                finish();
                return true;
            case R.id.action_auto_accept:
                // The presenter gets the flipped current state, e.g. a checked item passes false;
                // the item is not toggled here, and its mark is refreshed from the presenter the
                // next time onPrepareOptionsMenu runs.
                presenter.onAutoAcceptCheckChange(!item.isChecked());
                return false;
            case R.id.action_print_sales_receipt:
                presenter.onPrintSalesReceiptCheckChanged(!item.isChecked());
                return false;
            case R.id.action_play_audio:
                presenter.onPlayAudioCheckChanged(!item.isChecked());
                return false;
            case R.id.action_about:
                showAboutDialog();
                return true;
            case R.id.action_logout:
                presenter.logoutFromEcom();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Subscriptions

    @Subscriber
    private void onNetworkChangedEvent(NetworkConnectionChangedEvent event) {
        // Only loss of connectivity is acted on; the connected state is set by
        // onSocketConnectedEvent once the socket is up, not when the network returns.
        if (!event.isConnected()) {
            presenter.updateConnectionState(false);
        }
    }

    @Subscriber
    public void onTokenExpiredEvent(TokenExpiredEvent event) {
        // Same route as the login menu item: the login screen replaces this one.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Subscriber
    private void onSocketConnectedEvent(SocketConnectedEvent event) {
        presenter.updateConnectionState(true);
    }

    @Subscriber
    private void onSocketMessageReceivedEvent(SocketMessageReceivedEvent event) {
        // Events without a message are dropped before reaching the presenter.
        if (event.getMessage() != null) {
            presenter.onNewMessageReceived(event.getMessage());
        }
    }

    @Subscriber
    private void onPrinterUpdatedEvent(PrinterUpdatedEvent event) {
        // Subtitles are reloaded first, then the presenter re-shows the current category page.
        presenter.refreshSelectedPrinters();
        presenter.showSelectedPage();
    }

    //endregion

    //region OnClick actions

    @OnClick(R.id.button_default_receipt)
    public void onClickDefaultPrinters() {
        // The presenter is told about every click; in phone mode a separate screen also opens for
        // the same type. The other three handlers follow this pattern.
        presenter.onClickCategory(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        if (isMobilePhoneUi) PrintersActivity.show(this, PrinterInfo.PRINTER_DEFAULT_RECEIPT);
    }

    @OnClick(R.id.button_kitchen_printers)
    public void onClickKitchenPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_KITCHEN);
        if (isMobilePhoneUi) PrintersActivity.show(this, PrinterInfo.PRINTER_KITCHEN);
    }

    @OnClick(R.id.button_bar_printer)
    public void onClickBarPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_BAR);
        if (isMobilePhoneUi) PrintersActivity.show(this, PrinterInfo.PRINTER_BAR);
    }

    @OnClick(R.id.button_label_printer)
    public void onClickLabelPrinters() {
        presenter.onClickCategory(PrinterInfo.PRINTER_LABEL);
        if (isMobilePhoneUi) PrintersActivity.show(this, PrinterInfo.PRINTER_LABEL);
    }

    //endregion

    //region Mvp view methods

    @Override
    public void showDefaultPrinterPage() {
        // In phone mode there is no right panel to fill, so this is a no-op; otherwise all buttons
        // are cleared with UNSELECT and only index 0 is selected, leaving exactly one category
        // marked.
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(0).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_DEFAULT_RECEIPT), "DEFAULT_PRINTERS");
        }
    }

    @Override
    public void showKitchenPrinterPage() {
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(1).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_KITCHEN), "KITCHEN_PRINTERS");
        }
    }

    @Override
    public void showBarPrinterPage() {
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(2).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_BAR), "BAR_PRINTERS");
        }
    }

    @Override
    public void showLabelPrinterPage() {
        if (!isMobilePhoneUi) {
            ViewCollections.run(printerTypeButtons, UNSELECT);
            printerTypeButtons.get(3).setSelected(true);
            showPrintersFragment(PrintersFragment.newInstance(PrinterInfo.PRINTER_LABEL), "LABEL_PRINTERS");
        }
    }

    private void showPrintersFragment(Fragment printersFragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment was in right_panel, so switching categories never stacks
        // pages; nothing is added to the back stack, so Back does not step through earlier
        // categories.
        transaction.replace(R.id.right_panel, printersFragment, tag);
        transaction.commit();
    }

    @Override
    public void setPrintersSubtitle(int type, int textRes, Object... extraText) {
        // Resolves the string resource with the format arguments, then reuses the String overload.
        // Example: a resource with one %s and extraText "Bar" yields that text with Bar in place
        // of %s.
        setPrintersSubtitle(type, getString(textRes, extraText));
    }

    @Override
    public void setPrintersSubtitle(int type, String text) {
        // type must be 1 to 4; any other value makes the list lookup throw
        // IndexOutOfBoundsException.
        TextView textView = selectedPrinterTitle.get(type - 1);
        selectedPrinterTitle.get(type - 1).setText(text);
        // Phone mode styles a chosen printer as 18sp black text, against 12sp grey in
        // setPrintersSubtitleNoPrinter; the wide layout keeps the layout's own styling.
        if (isMobilePhoneUi) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setPrintersSubtitleNoPrinter(int type) {
        TextView textView = selectedPrinterTitle.get(type - 1);
        textView.setText(R.string.no_printer_selected);
        if (isMobilePhoneUi) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(ContextCompat.getColor(this, R.color.grey_500));
        }
    }

    @Override
    public void showMessage(String message) {
        Toasty.info(this, message).show();
    }

    @Override
    public void showErrorMessage(String message) {
        Toasty.error(this, message).show();
    }

    @Override
    public void showUpdateRequiredMessage(String version) {
        // Back and outside taps cannot close this dialog and it has only the start button, so the
        // only way out is starting the update through the presenter.
        new AlertDialog.Builder(this)
                        .setTitle("Application update")
                        .setMessage("New application version " + version + " is available. Application update will start once you tap on the start update button.")
                        .setCancelable(false)
                        .setPositiveButton("Start update", (dialog, which) -> presenter.startUpdate())
                        .show();
    }

    @Override
    public void showUpdateProgress() {
        // Indeterminate and not cancelable: it stays on screen until hideUpdateProgress is called.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.dialog_update_app_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void hideUpdateProgress() {
        // The null check lets hiding run even if no progress dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showUpdateErrorMessage() {
        // Like the update prompt, its single button starts the update again through
        // presenter.startUpdate.
        new AlertDialog.Builder(this)
                        .setTitle("Application update error")
                        .setMessage("Application update has failed. Please retry later.")
                        .setCancelable(false)
                        .setPositiveButton("Retry update", (dialog, which) -> presenter.startUpdate())
                        .show();
    }

    @Override
    public void changeConnectionState(final int visibility, @StringRes final int textRes, final int background) {
        // runOnUiThread lets the presenter call this from any thread; the three view changes are
        // applied together in one UI-thread run.
        runOnUiThread(() -> {
            textEcomStatus.setVisibility(visibility);
            textEcomStatus.setText(textRes);
            textEcomStatus.setBackgroundResource(background);
        });
    }

    //endregion Mvp view methods

    //region Permission handling

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // super runs first; the result is then handled as a storage request whatever requestCode
        // was.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestStoragePermissionsResult(this, permissions, grantResults);
    }

    //endregion Permission handling

    //region App Closed warning

    public void showAppWasClosedAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Warning");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage(getString(R.string.warning_app_closed));

        // The OK button only dismisses; with both builder and dialog set not cancelable and
        // outside taps ignored, it is the only way to close the warning.
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //endregion App closed warning

    private void showAboutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
        ((TextView) view.findViewById(R.id.aboutVersion)).setText("1.2.32");
        TextView downloadApk = (TextView) view.findViewById(R.id.download_apk);
        // OR-ing in the underline flag keeps the paint flags the view already had.
        downloadApk.setPaintFlags(downloadApk.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Passes true, unlike the false passed from onResume.
        downloadApk.setOnClickListener(v -> presenter.checkForAppUpdate(true));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.create();
        builder.show();
    }

    private void sendLogs() {
        // Zipping runs on an IO thread and the result comes back on the main thread, where
        // starting an activity and showing toasts are allowed.
        Observable.<String>create(subscriber -> {
            try {
                subscriber.onNext(LogUtils.zipLogFiles(this));
                subscriber.onCompleted();
            } catch (Throwable error) {
                // Any throwable from zipping goes to onError below, which reports it as a toast.
                subscriber.onError(error);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        Toasty.error(MainActivity.this, "Failed to collect logs: " + e.getMessage()).show();
                    }
                    @Override
                    public void onNext(String filePath) {
                        // startActivity throws when no app can take the email intent; the catch
                        // turns that into a long toast with the zip file path.
                        try {
                            shareLogs(filePath);
                        } catch (Exception e) {
                            Toasty.info(MainActivity.this, "No email app found, logs must be sent manually, file location: " + filePath, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void shareLogs(String filePath) {
        startActivity(LogUtils.getEmailIntent("support@vendor.example",
                getString(R.string.help_email_title, "1.2.32"),
                filePath
        ));
    }

    private void checkBatteryOptimizationSetting() {
        // The battery optimization prompt is skipped on devices from these manufacturers
        if (Build.MANUFACTURER != null) {
            // Matching is on the lowercased name and by substring, so any manufacturer string that
            // merely contains one of these fragments, in any case, also skips the prompt.
            if (Build.MANUFACTURER.toLowerCase().contains("casio")
                    || Build.MANUFACTURER.toLowerCase().contains("zdmid")
                    || Build.MANUFACTURER.toLowerCase().contains("allwinner")
                    || Build.MANUFACTURER.toLowerCase().contains("hcd")
                    || Build.MANUFACTURER.toLowerCase().contains("i4_in22_std")
            ) {
                return;
            }
        }

            // isIgnoringBatteryOptimizations exists from API 23, so older devices never see this
            // prompt.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);

                // Background restriction can only be queried from API 28; below that current is
                // false and only the optimization state decides. Example: on API 26 with
                // optimizations already ignored, no dialog is shown.
                boolean current= Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).isBackgroundRestricted();

                if (!isIgnoringOptimizations || current) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage(R.string.allow_ignore_optimization_battery);

                    // The only button opens the system request to exempt this package, addressed
                    // by a package: URI; the dialog cannot be closed any other way.
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
    }

    private void checkOldCredentials() {

        App app = App.getInstance();
        SharedPreferences raw = PreferenceManager.getDefaultSharedPreferences(app);
        // Credentials stored under the old preference keys are moved to SpUtils
        ObjectPreference<Credentials> userPreference = new ObjectPreference<>(raw, "esusoft_user", Credentials.class);
        StringPreference stringPref = new StringPreference(raw, "esusoft_token", "");

        // Migration runs only when an old user object is stored; the token copies whatever the old
        // token key holds, "" if it is absent. Example: user present but no token stores "" under
        // token, so onCreate skips the service and the menu shows login.
        Credentials credentials = userPreference.get();
        if (credentials != null) {
            SpUtils.put(app, "token", stringPref.get());
            SpUtils.put(app, "client_id", credentials.getShopKey());
            SpUtils.put(app, "username",  credentials.getLogin());
            SpUtils.put(app, "password", credentials.getPassword());

            SpUtils.remove(app, "esusoft_token");
            SpUtils.remove(app, "esusoft_user");

            // The recurring alarm is set up only on this migration path.
            App.getInstance().setupRecurringAlarm();
        }
    }

    /**
     * Shared action for ViewCollections.run; it ignores the index and clears the selected state on
     * every view it is given.
     */
    static final Action<View> UNSELECT = new Action<View>() {
        @Override public void apply(@NonNull View view, int index) {
            view.setSelected(false);
        }
    };
}
