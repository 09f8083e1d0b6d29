/*
 * Drives the main printer screen: it reports the connection state, shows which printers are set up
 * for the receipt, kitchen, bar and label categories, and switches the visible category page. On
 * first attach it detects built-in printer hardware and registers matching predefined printers in
 * PrintersRepository. Only after that does it refresh the subtitles and the selected page, so
 * detection must run first. It also prints the task named in each incoming STOMP message, handles
 * logout, queue reset and app self-update through AppUpdater, and plays a looping disconnection
 * sound and a one-shot order sound when the user's audio preference is on. The view is reached
 * only through getViewState.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.arellomobile.mvp.InjectViewState;
import com.common.apiutil.util.SystemUtil;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.appupdater.model.VersionInfo;
import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.order.TaskUuid;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.PrintUtils;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.MainActivityMvpView;
import no.obsavik.posprinters.service.EcomPrintService;
import no.obsavik.posprinters.service.MessageService;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class MainActivityPresenter extends BaseMvpPresenter<MainActivityMvpView> {

    /**
     * Created in onFirstViewAttach and released in onDestroy; it is null before the first attach.
     */
    private MediaPlayer orderReceivedPlayer;

    @Inject PrintersRepository printersRepository;
    @Inject AppUpdater appUpdater;
    @Inject POSPrinterService printerService;
    @Inject UserRepository userRepository;
    @Inject EcomPrintService ecomPrintService;
    @Inject Context appContext;


    /**
     * Set only when a check finds a required update. While it is non-null, the next
     * checkForAppUpdate call installs instead of checking again, and install completion or install
     * error resets it to null.
     */
    private VersionInfo updateVersionInfo;

    /**
     * Category whose page showSelectedPage opens; it starts on the default receipt category and
     * changes only through onClickCategory.
     */
    private int selectedPrinterType = PrinterInfo.PRINTER_DEFAULT_RECEIPT;


    public MainActivityPresenter() {
        App.getAppComponent().inject(this);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        Log.d("PS", "Manufacturer = " + Build.MANUFACTURER);
        Log.d("PS", "Model = " + Build.MODEL);
        Log.d("PS", "Brand = " + Build.BRAND);
        Log.d("PS", "Product = " + Build.PRODUCT);
        Log.d("PS", "Hardware = " + Build.HARDWARE);

        // MediaPlayer.create prepares the order sound once; onNewMessageReceived only calls start
        // on it.
        orderReceivedPlayer = MediaPlayer.create(appContext, R.raw.order_coming);
        orderReceivedPlayer.setLooping(false);

        // Each detected built-in printer is added to the repository before refreshSelectedPrinters
        // below, so its name already appears in the subtitles on the first screen.
        if (PrintUtils.hasCasioBuiltInPrinter())
            addCasioSerialPrinterIfNeeded();

        if (PrintUtils.hasCarbonPrinter())
            addCarbonPrinterIfNeeded();

        if (PrintUtils.hasGaldavelPrinter(appContext))
            addGaldavelPrinterIfNeeded();

        // Telpo devices are recognised by the com.common.service package or by
        // PrintUtils.hasTelpoPrinter, but the internal models TPS680P, C8 and C2 get no predefined
        // Telpo printer.
        if(PrintUtils.checkPackage(appContext, "com.common.service") || PrintUtils.hasTelpoPrinter(appContext)){
            String model = com.common.apiutil.util.SystemUtil.getInternalModel();
            L.d("Telpo model: " +model);

            if(!model.equals("TPS680P") &&
                !model.equals("C8") &&
                !model.equals("C2")){
                addTelpoPrinterIfNeeded();;
            }
        }

        printersRepository.checkForConfigurationUpdate();

        refreshSelectedPrinters();
        showSelectedPage();
    }

    /**
     * An empty or missing token means logged out: the indicator is hidden, any disconnection sound
     * is stopped, and the method returns before invalidateOptionsMenu. With a token, success shows
     * the connected state and stops the sound. Failure shows the disconnected state and starts the
     * looping sound only if audio is enabled.
     */
    public void updateConnectionState(boolean isSuccess) {
        String token = (String) SpUtils.get(App.getInstance(), "token", "");
        if (StringUtils.isEmpty(token)) {
            getViewState().changeConnectionState(View.GONE, R.string.ecom_status_offline, R.color.ecom_offline_color);
            stopDisconnectionSound();
            return;
        }

        if (isSuccess) {
            getViewState().changeConnectionState(View.VISIBLE, R.string.ecom_status_connected, R.color.ecom_connected_color);
            stopDisconnectionSound();
        } else {
            getViewState().changeConnectionState(View.VISIBLE, R.string.ecom_status_disconnected, R.color.ecom_disconnected_color);

            if (userRepository.getPlayAudio())
                playDisconnectionSound();
        }

        getViewState().invalidateOptionsMenu();
    }

    /**
     * Updates the subtitle of all four categories from the repository; call it after printers are
     * added or removed.
     */
    public void refreshSelectedPrinters() {
        refreshPrinters(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        refreshPrinters(PrinterInfo.PRINTER_KITCHEN);
        refreshPrinters(PrinterInfo.PRINTER_BAR);
        refreshPrinters(PrinterInfo.PRINTER_LABEL);
    }

    private void refreshPrinters(int type) {
        List<PrinterInfo> printers = printersRepository.getPrinters(type);

        // The subtitle depends on the count: none gives the no-printer text, one gives that
        // printer's name, and for example three gives printers_selected formatted with 3.
        if(printers.isEmpty()) {
            getViewState().setPrintersSubtitleNoPrinter(type);
        } else {
            if (printers.size()> 1) {
                getViewState().setPrintersSubtitle(type, R.string.printers_selected, printers.size());
            } else {
                getViewState().setPrintersSubtitle(type, printers.get(0).getName());
            }
        }
    }

    /**
     * Cancels pending orders on every stored printer on an io thread. The first exception stops
     * the loop, leaving later printers untouched, and is only logged on the main thread.
     */
    public void resetQueue() {
        Observable
            .create((Subscriber<? super Boolean> subscriber) -> {
                try {
                    for (PrinterInfo printer : printersRepository.getPrinters())
                        printerService.cancelOrders(printer);

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable error) {
                    L.e("Failed to drop queue: ", error);
                }

                @Override
                public void onNext(Boolean result) {
                    L.d("Queue has been dropped.");
                }
            });
    }

    public void showSelectedPage() {
        // Type values without a case show no page.
        switch (selectedPrinterType) {
            case PrinterInfo.PRINTER_DEFAULT_RECEIPT:
                getViewState().showDefaultPrinterPage();
                break;
            case PrinterInfo.PRINTER_KITCHEN:
                getViewState().showKitchenPrinterPage();
                break;
            case PrinterInfo.PRINTER_BAR:
                getViewState().showBarPrinterPage();
                break;
            case PrinterInfo.PRINTER_LABEL:
                getViewState().showLabelPrinterPage();
                break;
        }
    }

    public void onClickCategory(int printerType) {
        this.selectedPrinterType = printerType;
        showSelectedPage();
    }

    /**
     * Works in two steps: with no stored version info it asks the updater, and when an update is
     * required it stores the version and shows the message. The next call then goes to
     * startUpdate. forceCheck is passed to AppUpdater unchanged.
     */
    public void checkForAppUpdate(boolean forceCheck) {
        if(updateVersionInfo== null) {
            appUpdater.checkForUpdate("no.obsavik.posprinters", "1.2.32", new AppUpdater.AppUpdateCallback() {
                @Override
                public void onUpdateRequired(VersionInfo versionInfo) {
                    updateVersionInfo = versionInfo;
                    getViewState().showUpdateRequiredMessage(versionInfo.getVersionCurrent());
                }

                @Override
                public void onUpdateNotNeeded() { }

                @Override
                public void onUpdateError(String error) {
                    getViewState().showUpdateErrorMessage();
                }
            }, forceCheck);
        } else {
            startUpdate();
        }
    }

    /**
     * Without stored version info it triggers a forced check and returns, so the install starts
     * only on a later call, after the check has stored a version.
     */
    public void startUpdate() {
        if (updateVersionInfo == null) {
            checkForAppUpdate(true);
            return;
        }

        getViewState().showUpdateProgress();

        // The broadcast intent is limited to this app's package and is passed to
        // downloadAndInstall with request code 0 and FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, new Intent("no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION").setPackage(appContext.getPackageName()), PendingIntent.FLAG_MUTABLE);
        appUpdater.downloadAndInstall(updateVersionInfo, new AppUpdater.AppDownloadCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onProgressChanged(int progress) { }

            @Override
            public void onCompleted(File apkFile, VersionInfo versionInfo) { }

            @Override
            public void onError(String error) { }
        }, new AppUpdater.AppInstallCallback() {
            @Override
            public void onStart(Uri apkUri) { }

            @Override
            public void onProgressChanged(int progress) { }

            // Clearing updateVersionInfo after install completion or failure makes the next
            // checkForAppUpdate ask AppUpdater again.
            @Override
            public void onCompleted() {
                getViewState().hideUpdateProgress();
                updateVersionInfo = null;
            }

            @Override
            public void onError(String error) {
                updateVersionInfo = null;

                getViewState().hideUpdateProgress();
                getViewState().showUpdateErrorMessage();
            }
        }, pendingIntent);
    }

    /**
     * Each add...IfNeeded method reads all printers and adds its predefined entry only when
     * List.contains, using PrinterInfo equality, finds no match, so repeated launches do not
     * duplicate it.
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
     * Chooses between two predefined Telpo printers. isTelpoServicePrinter becomes true only when
     * the service APK is installed and checkPrinter581 returns 9. A result of 8, any other value,
     * or no service APK leaves it false.
     */
    public void addTelpoPrinterIfNeeded() {
        boolean isTelpoServicePrinter=false;

        if (SystemUtil.isInstallServiceApk()) {
            int state581 = SystemUtil.checkPrinter581(appContext);
            if(state581==9 || state581==8){
                isTelpoServicePrinter = state581==9;
            }
        }

        List<PrinterInfo> printers = printersRepository.getPrinters();
        if(isTelpoServicePrinter){
            if(!printers.contains(PredefinedPrinters.TELPO_SERVICE_USB_PRINTER)) {
                PrinterInfo telpoPrinterInfo = PredefinedPrinters.TELPO_SERVICE_USB_PRINTER;
                printersRepository.addPrinter(telpoPrinterInfo);
            }
        } else {
            // Assignment copies only the reference, so the cash drawer and width setters below
            // change the object held in PredefinedPrinters.TELPO_PRINTER itself before it is
            // added.
            if(!printers.contains(PredefinedPrinters.TELPO_PRINTER)) {
                PrinterInfo telpoPrinterInfo = PredefinedPrinters.TELPO_PRINTER;
                String internalModel = com.common.apiutil.util.SystemUtil.getInternalModel();
                // M8 gets the Telpo cash drawer, M10 also gets print width 52, and other models
                // keep the predefined settings.
                if ("M8".equals(internalModel)) {
                    telpoPrinterInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
                } else if ("M10".equals(internalModel)) {
                    telpoPrinterInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
                    telpoPrinterInfo.setPrintWidth(52);
                }
                printersRepository.addPrinter(telpoPrinterInfo);
            }
        }
    }

    /**
     * The token is removed first so that updateConnectionState(false) takes the empty-token
     * branch, hiding the indicator and stopping the sound instead of showing disconnected. The
     * alarm, API repository and message service are shut down afterwards.
     */
    public void logoutFromEcom() {
        SpUtils.remove(App.getInstance(), "token");
        updateConnectionState(false);
        App.getInstance().cancelRecurringAlarm();
        ApiRepository.getInstance().switchOffline();
        MessageService.getInstance().stop();
    }

    /**
     * The payload is parsed into a TaskUuid, and its uuid and task id go to ecomPrintService.print
     * before any sound is played.
     */
    public void onNewMessageReceived(StompMessage stompMessage) {
        TaskUuid taskUuid = Json.fromJson(stompMessage.getPayload(), TaskUuid.class);
        ecomPrintService.print(taskUuid.getUuid(), taskUuid.getTaskId());

        if (userRepository.getPlayAudio()) {
            // Any exception from start is logged rather than thrown, including the one from a null
            // player before onFirstViewAttach.
            try {
                orderReceivedPlayer.start();
            } catch (Exception e) {
                L.e("Failed to play order received sound", e);
            }
        }
    }

    /**
     * These preference methods read and write UserRepository directly and the presenter caches
     * none of them; getPlayAudio is also what gates both sounds.
     */
    public void onAutoAcceptCheckChange(boolean autoAccept) {
        userRepository.saveAutoAccept(autoAccept);
    }

    public boolean isAutoAcceptEnabled() {
        return userRepository.getAutoAccept();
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
     * State of the disconnection sound: soundId 0 means nothing is loaded, a positive soundId
     * means a load was started, and streamId is set once playback begins.
     */
    private Integer streamId;
    private int soundId;
    /**
     * The SoundPool allows one simultaneous stream on the music stream; it is created with the
     * presenter and released in onDestroy.
     */
    private SoundPool soundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

    public void playDisconnectionSound() {
        // A positive id means the sound is already loading or looping, so repeated disconnect
        // events don't stack.
        if (soundId > 0)
            return;

        try {
            // Plays only when the finished load matches soundId, looping without end (-1) at rate
            // 0.5 with volume 1 on both channels.
            soundPlayer.setOnLoadCompleteListener((soundPool, id, status) -> {
                if (id == soundId)
                    streamId = soundPool.play(id, 1, 1, 1, -1, 0.5f);
            });
            soundId = soundPlayer.load(appContext, R.raw.disconnected, 1);
        } catch (Exception e) {
            L.e("Failed to play media for print disconnection", e);
        }
    }

    /**
     * Returns early when nothing was loaded. Otherwise it stops the stream if playback started and
     * unloads the sound. The fields are reset even if those calls throw, so the next disconnect
     * can load the sound again.
     */
    public void stopDisconnectionSound() {
        try {
            if (soundId == 0) {
                return;
            }
            if (streamId != null)
                soundPlayer.stop(streamId);
            soundPlayer.unload(soundId);
        } catch (Exception e) {
            L.e("Failed to release media for print disconnection", e);
        }

        streamId = null;
        soundId = 0;
    }

    /**
     * Releases both players; neither can be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
        if (orderReceivedPlayer != null)
            orderReceivedPlayer.release();
    }
}
