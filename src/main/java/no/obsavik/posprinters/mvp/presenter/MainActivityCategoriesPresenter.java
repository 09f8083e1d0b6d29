/*
 * Drives the printer category screen. It registers the predefined built-in printers that match the
 * detected hardware, keeps one subtitle per printer type in step with the repository, and shows
 * the page for the selected type. It also mirrors the ecom connection state reported by
 * AutoPrintService into a status label, the options menu and a looping warning sound, and runs the
 * update flow through AppUpdater. Dependencies are injected in the constructor, so the application
 * component must already exist. onFirstViewAttach then sets up printers and subscriptions, and
 * onDestroy releases the sound pool.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.common.apiutil.util.SystemUtil;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.appupdater.model.VersionInfo;
import no.obsavik.posprinters.POSPrintersApplication;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.PrintUtils;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.eventbus.events.PrinterUpdatedEvent;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.MainActivityCategoriesMvpView;
import no.obsavik.posprinters.service.AutoPrintService;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivityCategoriesPresenter extends BaseMvpPresenter<MainActivityCategoriesMvpView> {

    /**
     * Printer type whose page is shown; it starts at the default receipt page and only
     * onClickCategory changes it.
     */
    private int selectedPrinterType = PrinterInfo.PRINTER_DEFAULT_RECEIPT;

    /**
     * The inject call in the constructor fills these fields, so they are usable from the first
     * lifecycle callback on.
     */
    @Inject PrintersRepository printersRepository;
    @Inject POSPrinterService printerService;
    @Inject Context appContext;
    @Inject AutoPrintService autoPrintService;
    @Inject UserRepository userRepository;
    @Inject AppUpdater appUpdater;

    private VersionInfo updateVersionInfo;
    private SoundPool soundPlayer;
    /**
     * Last state accepted by updateEcomStatus. It is null until the first status arrives, and
     * while it is null only shouldShowLogoutMenuItem returns true.
     */
    private AutoPrintService.EcomConnection ecomConnectionState;
    /**
     * Null when no sound is pending or playing. While the clip loads it holds the sample id, so
     * the load listener can recognise its own load. After play it holds the stream id, or 0 if
     * play failed, which lets a later call load again.
     */
    private Integer streamId;
    /**
     * Sample id from the last load, kept so stopDisconnectionSound can unload it.
     */
    private int soundId;

    public MainActivityCategoriesPresenter() {
        POSPrintersApplication.getAppComponent().inject(this);
        // Pool limited to one stream at a time on the music stream; it lives until onDestroy
        // releases it.
        soundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        Log.d("PS", "Manufacturer = " + Build.MANUFACTURER);
        Log.d("PS", "Model = " + Build.MODEL);
        Log.d("PS", "Brand = " + Build.BRAND);
        Log.d("PS", "Product = " + Build.PRODUCT);
        Log.d("PS", "Hardware = " + Build.HARDWARE);
        // Each predefined printer is added only when its hardware check passes and it is not
        // already stored, so attaching again does not create duplicates.
        if (PrintUtils.hasCasioBuiltInPrinter())
            addCasioSerialPrinterIfNeeded();
        if (PrintUtils.hasCarbonPrinter())
            addCarbonPrinterIfNeeded();
        if (PrintUtils.hasGaldavelPrinter(appContext))
            addGaldavelPrinterIfNeeded();
        if (PrintUtils.checkPackage(appContext, "com.common.service") || PrintUtils.hasTelpoPrinter(appContext)) {
            String internalModel = SystemUtil.getInternalModel();
            L.d("Telpo model: " + internalModel);
            // Same model exclusion as POSPrintersApplication.onCreate.
            if (!internalModel.equals("TPS680P") && !internalModel.equals("C8")) {
                addTelpoPrinterIfNeeded();
            }
        }
        // Printers are added before the subtitles are refreshed, so a newly added built-in printer
        // is counted straight away.
        printersRepository.checkForConfigurationUpdate();
        refreshSelectedPrinters();
        showSelectedPage();

        // Any PrinterUpdatedEvent refreshes all four subtitles and reopens the currently selected
        // page.
        addBusSubscription(eventBus.register(PrinterUpdatedEvent.class).subscribe(event -> {
            refreshSelectedPrinters();
            showSelectedPage();
        }));
        // Errors are only logged. By Rx rules the status stream ends after onError, so this
        // subscription delivers no further ecom updates to the view.
        addBusSubscription(autoPrintService.getConnectivityStatus()
            .subscribe(
                this::updateEcomStatus,
                e -> {
                    L.e("Couldn't update status to the view", e);
                }
            ));
    }
    /**
     * Applies a connection state to the status label, the sound and the options menu. When no
     * token is stored (null or empty) and the state is already NOT_LOGGED, incoming states are
     * ignored so the view stays logged out. NOT_CONNECTED and TOKEN_EXPIRED start the looping
     * sound only when audio is enabled. CONNECTED and NOT_LOGGED stop the sound, and NOT_LOGGED
     * also hides the label.
     */
    private void updateEcomStatus(AutoPrintService.EcomConnection state) {
        if (TextUtils.isEmpty(userRepository.getToken()) && ecomConnectionState == AutoPrintService.EcomConnection.NOT_LOGGED)
            return; // Already set to be logged out
        ecomConnectionState = state;
        switch (ecomConnectionState) {
            case CONNECTED: {
                getViewState().changeEcomStatus(View.VISIBLE, R.string.ecom_status_connected, R.color.ecom_connected_color);
                stopDisconnectionSound();
                break;
            }
            case NOT_CONNECTED: {
                getViewState().changeEcomStatus(View.VISIBLE, R.string.ecom_status_disconnected, R.color.ecom_disconnected_color);
                if (userRepository.getPlayAudio()) {
                    playDisconnectionSound();
                }
                break;
            }
            case TOKEN_EXPIRED: {
                getViewState().changeEcomStatus(View.VISIBLE, R.string.ecom_status_offline, R.color.ecom_offline_color);
                if (userRepository.getPlayAudio()) {
                    playDisconnectionSound();
                }
                break;
            }
            case NOT_LOGGED: {
                getViewState().changeEcomStatus(View.GONE, R.string.ecom_status_offline, R.color.ecom_offline_color);
                stopDisconnectionSound();
                break;
            }
        }
        // The menu is rebuilt after every accepted state, so the shouldShow methods below are
        // asked again.
        getViewState().invalidateOptionsMenu();
    }

    public void refreshSelectedPrinters() {
        refreshPrinters(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        refreshPrinters(PrinterInfo.PRINTER_KITCHEN);
        refreshPrinters(PrinterInfo.PRINTER_BAR);
        refreshPrinters(PrinterInfo.PRINTER_LABEL);
    }

    /**
     * Sets one subtitle from the stored printers of the given type: no printers give the
     * no-printer text, one printer gives its name, and more give a count. For example, three
     * printers produce printers_selected with 3.
     */
    private void refreshPrinters(int printerType) {
        List<PrinterInfo> printers = printersRepository.getPrinters(printerType);
        if (printers.isEmpty()) {
            getViewState().setPrintersSubtitleNoPrinter(printerType);
        } else if (printers.size() > 1) {
            getViewState().setPrintersSubtitle(printerType, R.string.printers_selected, printers.size());
        } else {
            getViewState().setPrintersSubtitle(printerType, printers.get(0).getName());
        }
    }

    /**
     * Cancels queued orders for every stored printer on an io thread and reports back on the main
     * thread. An exception from any printer ends the loop, so the printers after it keep their
     * orders, and the error is only logged.
     */
    public void resetQueue() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    List<PrinterInfo> printerInfos = printersRepository.getPrinters();
                    for (PrinterInfo printerInfo : printerInfos)
                        printerService.cancelOrders(printerInfo);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        L.e("Failed to drop queue: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        L.d("Queue has been dropped.");
                    }
                });
    }

    /**
     * A type outside the four known constants leaves the current page unchanged.
     */
    private void showSelectedPage() {
        switch (selectedPrinterType) {
            case PrinterInfo.PRINTER_DEFAULT_RECEIPT: {
                getViewState().showDefaultPrinterPage();
                break;
            }
            case PrinterInfo.PRINTER_KITCHEN: {
                getViewState().showKitchenPrinterPage();
                break;
            }
            case PrinterInfo.PRINTER_BAR: {
                getViewState().showBarPrinterPage();
                break;
            }
            case PrinterInfo.PRINTER_LABEL: {
                getViewState().showLabelPrinterPage();
                break;
            }
        }
    }

    /**
     * The type is stored before the page is shown, so later PrinterUpdatedEvent refreshes reopen
     * this page.
     */
    public void onClickCategory(int printerType) {
        selectedPrinterType = printerType;
        showSelectedPage();
    }

    /**
     * With no stored info, this only asks AppUpdater; when an update is required, it keeps the
     * VersionInfo and shows a message. A later call with stored info goes straight to startUpdate.
     * When no update is needed the field stays null, so the next call checks again.
     */
    public void checkForAppUpdate() {
        if (updateVersionInfo == null) {
            appUpdater.checkForUpdate(
                "no.obsavik.posprinters", "1.2.29", new AppUpdater.AppUpdateCallback() {
                    @Override
                    public void onUpdateRequired(VersionInfo versionInfo) {
                        updateVersionInfo = versionInfo;
                        getViewState().showUpdateRequiredMessage(versionInfo.getVersionCurrent());
                    }

                    @Override
                    public void onUpdateNotNeeded() {
                        L.d("Update not required");
                    }
                });
        } else {
            startUpdate();
        }
    }

    /**
     * Needs stored VersionInfo. Without it this only runs the check, and the update has to be
     * started again once the message appears.
     */
    public void startUpdate() {
        if (updateVersionInfo == null) {
            checkForAppUpdate();
            return;
        }
        getViewState().showUpdateProgress();
        // Broadcast limited to this app's package, passed to AppUpdater as the callback for the
        // install result.
        Intent installedIntent = new Intent("no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION").setPackage(appContext.getPackageName());
        PendingIntent installCallback = PendingIntent.getBroadcast(appContext, 0, installedIntent, 0);
        // The download callbacks do nothing. An install error or completion hides the progress and
        // clears the stored VersionInfo, so the next attempt checks for an update again.
        appUpdater.downloadAndInstall(updateVersionInfo, new AppUpdater.AppDownloadCallback() {
            @Override
            public void onStart() { }
            @Override
            public void onProgressChanged(int progress) { }
            @Override
            public void onError(String message) { }
            @Override
            public void onCompleted(File downloadedFile, VersionInfo versionInfo) { }
        }, new AppUpdater.AppInstallCallback() {
            @Override
            public void onStart(Uri uri) { }
            @Override
            public void onProgressChanged(int progress) { }
            @Override
            public void onError(String message) {
                updateVersionInfo = null;
                getViewState().hideUpdateProgress();
                getViewState().showUpdateErrorMessage();
            }

            @Override
            public void onCompleted() {
                getViewState().hideUpdateProgress();
                updateVersionInfo = null;
            }
        }, installCallback);
    }

    /**
     * Uses List.contains, so whether the printer counts as present depends on PrinterInfo
     * equality.
     */
    private void addCasioSerialPrinterIfNeeded() {
        List<PrinterInfo> printers = printersRepository.getPrinters();
        if (!printers.contains(PredefinedPrinters.CASIO_PRINTER))
            printersRepository.addPrinter(PredefinedPrinters.CASIO_PRINTER);
    }

    private void addCarbonPrinterIfNeeded() {
        List<PrinterInfo> printers = printersRepository.getPrinters();
        if (!printers.contains(PredefinedPrinters.CARBON_PRINTER))
            printersRepository.addPrinter(PredefinedPrinters.CARBON_PRINTER);
    }
    public void addGaldavelPrinterIfNeeded() {
        List<PrinterInfo> printers = printersRepository.getPrinters();
        if (!printers.contains(PredefinedPrinters.GALDAVEL_PRINTER))
            printersRepository.addPrinter(PredefinedPrinters.GALDAVEL_PRINTER);
    }

    /**
     * Status 9 from checkPrinter581, with the service app installed, selects
     * TELPO_SERVICE_USB_PRINTER; any other outcome selects TELPO_PRINTER. Either one is added only
     * if it is missing.
     */
    public void addTelpoPrinterIfNeeded() {
        boolean hasTelpoService = false;
        if (SystemUtil.isInstallServiceApk()) {
            int printerStatus = SystemUtil.checkPrinter581(appContext);
            if (printerStatus == 9 || printerStatus == 8) {
                if (printerStatus == 9) {
                    hasTelpoService = true;
                }
            }
        }
        List<PrinterInfo> printers = printersRepository.getPrinters();
        if (hasTelpoService) {
            if (!printers.contains(PredefinedPrinters.TELPO_SERVICE_USB_PRINTER))
                printersRepository.addPrinter(PredefinedPrinters.TELPO_SERVICE_USB_PRINTER);
        } else {
            if (!printers.contains(PredefinedPrinters.TELPO_PRINTER)) {
                // The model tweaks change the shared PredefinedPrinters.TELPO_PRINTER object
                // itself before it is added. M8 and M10 get the CASH_DRAWER_TELPO drawer type, and
                // M10 also gets a print width of 52. They run only when the printer is not yet
                // stored.
                String internalModel = SystemUtil.getInternalModel();
                if ("M8".equals(internalModel)) {
                    PredefinedPrinters.TELPO_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
                }else if("M10".equals(internalModel)){
                    PredefinedPrinters.TELPO_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
                    PredefinedPrinters.TELPO_PRINTER.setPrintWidth(52);

                }
                    printersRepository.addPrinter(PredefinedPrinters.TELPO_PRINTER);
            }

        }
    }

    public void logoutFromEcom() {
        userRepository.logout();
    }

    /**
     * Login is offered when logged out or when the token has expired.
     */
    public boolean shouldShowLoginMenuItem() {
        return ecomConnectionState == AutoPrintService.EcomConnection.NOT_LOGGED
            || ecomConnectionState == AutoPrintService.EcomConnection.TOKEN_EXPIRED;
    }

    /**
     * True for every state except NOT_LOGGED, including the initial null.
     */
    public boolean shouldShowLogoutMenuItem() {
        return ecomConnectionState != AutoPrintService.EcomConnection.NOT_LOGGED;
    }

    /**
     * True only for CONNECTED and NOT_CONNECTED, whether or not the connection is currently up.
     */
    public boolean shouldShowEcomSettings() {
        return ecomConnectionState == AutoPrintService.EcomConnection.CONNECTED
            || ecomConnectionState == AutoPrintService.EcomConnection.NOT_CONNECTED;
    }

    public void onAutoAcceptCheckChange(boolean isChecked) {
        userRepository.saveAutoAccept(isChecked);
    }

    public boolean isAutoAcceptEnabled() {
        return userRepository.getAutoAccept();
    }

    public void onAutoStartCheckChange(boolean isChecked) {
        userRepository.saveAutoStart(isChecked);
    }

    public boolean isAutoStartEnabled() {
        return userRepository.getAutoStart();
    }

    public void onPrintSalesReceiptCheckChanged(boolean isChecked) {
        userRepository.savePrintSalesReceipt(isChecked);
    }

    public boolean isPrintSalesReceiptEnabled() {
        return userRepository.getPrintSalesReceipt();
    }

    public void onPlayAudioCheckChanged(boolean isChecked) {
        userRepository.savePlayAudio(isChecked);
    }

    public boolean isPlayAudioEnabled() {
        return userRepository.getPlayAudio();
    }

    /**
     * Returns early while a sound is loading or playing. Example: load returns sample 3, so
     * streamId becomes 3; the listener sees sample 3, plays it looping (-1) at rate 0.5 and stores
     * the new stream id. If a stop happens before loading finishes, streamId is null and the
     * listener plays nothing.
     */
    public void playDisconnectionSound() {
        if (streamId != null && streamId > 0)
            return;
        try {
            soundId = soundPlayer.load(appContext, R.raw.disconnected, 1);
            streamId = soundId;
            // keep the id of the playing stream so that stop() can end the loop
            soundPlayer.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                if (streamId != null && streamId == sampleId)
                    streamId = soundPool.play(sampleId, 1, 1, 1, -1, 0.5f);
            });
        } catch (Exception e) {
            L.e("Failed to play media for print disconnection", e);
        }
    }

    /**
     * Stops the stream and unloads the sample. streamId is cleared even if that throws, so a later
     * playDisconnectionSound can start again.
     */
    public void stopDisconnectionSound() {
        try {
            if (streamId == null)
                return;
            soundPlayer.stop(streamId);
            soundPlayer.unload(soundId);
        } catch (Exception e) {
            L.e("Failed to release media for print disconnection", e);
        }
        streamId = null;
    }

    /**
     * Releases the SoundPool, so the sound methods must not be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
    }
}
