/*
 * Turns a print-result broadcast into a call to EcomPrintService.changePrintStatus, keyed by the
 * first order's UUID and the task id taken from the intent. The fields are filled in the
 * constructor, so the app component must already exist whenever Android creates this receiver.
 */
package no.obsavik.posprinters.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.service.EcomPrintService;

/**
 * Reports the print result of an e-commerce task to the server: status 1 printed, 2 failed.
 */
public class PrintResultReceiver extends BroadcastReceiver {

    @Inject UserRepository userRepository;
    @Inject EcomPrintService ecomPrintService;

    public PrintResultReceiver() {
        App.getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PrintResult printResult = ObsavikPrintService.fromJson(intent.getStringExtra(ObsavikPrintService.ARG_PRINT_RESULT), PrintResult.class);
        // A null result or an empty bundle reports nothing. Only the first receipt's order is
        // used.
        if (printResult == null || printResult.getReceiptBundle() == null || printResult.getReceiptBundle().isEmpty()) {
            return;
        }
        Order order = printResult.getReceiptBundle().get(0).getOrder();
        if (order != null) {
            // A missing task-id extra gives 0. For example, isSuccess false sends status 2 with
            // the order's UUID.
            ecomPrintService.changePrintStatus(order.getUuid(), intent.getLongExtra(ObsavikPrintService.ARG_TASK_ID, 0),
                    printResult.isSuccess() ? 1 : 2);
        }
    }
}
