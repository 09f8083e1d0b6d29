package no.obsavik.posprinters.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import no.obsavik.posprinters.domain.L;

/**
 * Receives the POS app's print, drawer and update requests and hands them to
 * MessageHandlerService, which works off the main thread.
 */
public class POSDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("POSDataReceiver: " + intent.getAction());
        context.startService(new Intent(intent).setClassName(context, "no.obsavik.posprinters.receiver.MessageHandlerService"));
    }
}
