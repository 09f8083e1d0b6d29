/*
 * Receives broadcasts and only logs the incoming intent's action. The two public action strings
 * are available to senders, but onReceive does not branch on them.
 */
package no.obsavik.posprinters.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import no.obsavik.posprinters.domain.L;

public class WebsocketBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "no.obsavik.mobile.websocket.ACTION_MESSAGE";
    public static final String ACTION_DISABLE = "no.obsavik.mobile.websocket.ACTION_DISABLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("WebsocketBroadcastReceiver action = %s", intent.getAction());
    }
}
