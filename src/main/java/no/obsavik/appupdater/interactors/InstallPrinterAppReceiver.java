/*
 * Handles the install-result broadcast from the package installer for the printer app and turns
 * its status into a confirmation screen or a short toast. Only the one custom action is handled,
 * and the status and message are read from the PackageInstaller extras.
 */
package no.obsavik.appupdater.interactors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class InstallPrinterAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UPDATE", "InstallPrinterAppReceiver onReceive = " + intent.getAction());

        // Broadcasts with a null or different action are ignored.
        if (intent.getAction() == null ||
                !intent.getAction().equals("no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION")) {
            return;
        }

        Bundle extras = intent.getExtras();
        Log.d("UPDATE", "InstallPrinterAppReceiver extras = " + extras);
        if (extras != null) {
            Log.d("UPDATE", "InstallPrinterAppReceiver extras.containsKey(PackageInstaller.EXTRA_STATUS) = " + extras.containsKey(PackageInstaller.EXTRA_STATUS));
        }
        // Nothing is shown when EXTRA_STATUS is missing; getInt would default to 0, which is the
        // value of STATUS_SUCCESS, so this check keeps a missing status from producing a success
        // toast.
        if (extras != null && extras.containsKey(PackageInstaller.EXTRA_STATUS)) {
            int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            Log.d("UPDATE", "InstallPrinterAppReceiver status = " + status);
            // The message may be null; it is only used in the failure toast, where a null prints
            // as "null".
            String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The installer needs the user to confirm the install.
                    Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    // A receiver's context is not an activity, so starting the installer's
                    // confirmation activity from here needs FLAG_ACTIVITY_NEW_TASK.
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirmIntent);
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    Toast.makeText(context, "Pos Printers installed!", Toast.LENGTH_SHORT).show();
                    break;
                // All seven failure codes share one toast that shows the numeric status and the
                // installer's message.
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    Toast.makeText(context, "Pos Printers install failed! " + status + ", " + message, Toast.LENGTH_SHORT).show();
                    break;
                // Any status not listed above, including codes added in later platform releases,
                // lands here.
                default:
                    Toast.makeText(context, "Unrecognized status received from installer: " + status,
                            Toast.LENGTH_SHORT).show();
            }
        }
    }

}
