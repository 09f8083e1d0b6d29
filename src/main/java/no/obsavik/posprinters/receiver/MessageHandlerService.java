/*
 * Runs each request handed to it on the IntentService worker thread, one intent after another, and
 * maps the intent's action to a call on the injected POSPrinterService. Print requests carry a
 * JSON list of receipts. Drawer requests wait for the printer service's observable to give its
 * first value, and the outcome is sent back as a broadcast. Injection in onCreate has to finish
 * before any intent is handled.
 */
package no.obsavik.posprinters.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.inject.Inject;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.ReceiptInfo;

/**
 * Handles the requests POSDataReceiver passes on, one at a time on a worker thread; drawer
 * requests are answered by broadcast.
 */
public class MessageHandlerService extends IntentService {

    /**
     * Filled by onCreate through the app component and null until then.
     */
    @Inject POSPrinterService printerService;

    public MessageHandlerService() {
        super("MessageHandlerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are dropped, and an action that matches none of the cases
        // below is ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ObsavikPrintService.ACTION_PRINT:
                // The sender's Gson date format, which pos.json.Json doesn't read.
                List<ReceiptInfo> receipts = ObsavikPrintService.fromJson(intent.getStringExtra(ObsavikPrintService.ARG_RECEIPT),
                        new TypeToken<List<ReceiptInfo>>(){}.getType());
                // A null result from fromJson is skipped, so nothing is printed.
                if (receipts != null) {
                    printerService.printOrders(receipts);
                }
                break;
            case ObsavikPrintService.ACTION_OPEN_DRAWER:
                // Blocks this worker thread until openCashDrawer emits. ACTION_DRAWER_OPENED goes
                // out only on true, so a false result sends no broadcast.
                if (printerService.openCashDrawer().toBlocking().first()) {
                    sendBroadcast(new Intent(ObsavikPrintService.ACTION_DRAWER_OPENED));
                }
                break;
            case ObsavikPrintService.ACTION_GET_DRAWER_STATUS:
                // This request is always answered, with the first status value carried as the
                // extra.
                sendBroadcast(new Intent(ObsavikPrintService.ACTION_DRAWER_STATUS)
                        .putExtra(ObsavikPrintService.ARG_DRAWER_STATUS, printerService.getCashDrawerStatus().toBlocking().first()));
                break;
            case ObsavikPrintService.ACTION_UPDATE:
                printerService.updateApp();
                break;
        }
    }
}
