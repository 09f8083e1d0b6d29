package no.obsavik.posprinters.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.helper.AppConstant;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Fired by the recurring alarm that App sets up while a user is logged in. Brings the main screen
 * back, with the "app closed" warning, when the app has no task left.
 */
public class AppCheckerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = (String) SpUtils.get(context, AppConstant.TOKEN, "");
        if (StringUtils.isBlank(token)) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && !activityManager.getAppTasks().isEmpty()) {
            return;
        }

        L.d("AppCheckerReceiver: app is not running, starting it");
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra(AppConstant.ARG_APP_CLOSED, AppConstant.ARG_APP_CLOSED);
        context.startActivity(mainIntent);
    }
}
