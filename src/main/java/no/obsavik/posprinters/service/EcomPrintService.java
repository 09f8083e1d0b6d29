/*
 * Fetches an order, either regular or process, together with shop info from the server, keeps only
 * the order lines for the requested locations, and hands the order to a printer manager; it also
 * prints product labels and reports. Network calls run on the io scheduler, while toasts and later
 * steps run on the main thread. The first full print overload skips any uuid and task pair already
 * present in a local log. When the printer manager adds no print jobs, the task's print status is
 * set to 1 on the server, and a successful update can auto-accept the order. The injected fields
 * are set after construction, so they must be filled before any print call.
 */
package no.obsavik.posprinters.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.order.ServerOrder;
import no.obsavik.posprinters.data.domain.order.ServerOrderLine;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.data.service.OrderService;
import no.obsavik.posprinters.db.DbApi;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.util.EcomPrinterManager;
import no.obsavik.posprinters.utils.rx.DefaultSubscriber;

import retrofit2.Response;

@Singleton
public class EcomPrintService {

    /**
     * Used for toasts and string lookups, and passed on to the printer manager and the print
     * service.
     */
    private final Context context;

    /**
     * Field-injected after the constructor runs, so it is null until injection. callPrinterManager
     * and autoAcceptOrder read settings from it.
     */
    @Inject
    UserRepository userRepository;

    @Inject
    PrintersRepository printersRepository;

    @Inject
    POSPrinterService printerService;

    @Inject
    public EcomPrintService(Context context) {
        this.context = context;
    }

    /**
     * Prints a regular order with no location filter and with the duplicate-log check enabled.
     */
    public void print(String uuid, Long taskId) {
        print(uuid, taskId, null, false, false);
    }

    /**
     * @param location comma separated list of allowed locations. Only the order lines that belong to at least one
     *                 of those locations will be included. An order line without a location is included only
     *                 if the list contains an empty entry.
     */
    public void print(String uuid, Long taskId, String location, boolean isProcess, boolean ignoreExistingLog) {
        // The log row is written before the fetch starts. Any later call with the same uuid and
        // taskId returns early, even if this fetch fails, unless ignoreExistingLog is true.
        if (!ignoreExistingLog) {
            if (DbApi.loadEcomOrderLog(uuid, taskId) != null) {
                return;
            }

            DbApi.saveEcomOrderLog(uuid, taskId);
        }

        // A null taskId becomes 0. changePrintStatus ignores a taskId of 0 or less, so such prints
        // never update the server status.
        long id = taskId != null ? taskId : 0;

        Toasty.info(context, context.getString(R.string.printing), Toast.LENGTH_SHORT).show();

        OrderService orderService = ApiRepository.getInstance().obtainRetrofitService(OrderService.class);
        Observable<ServerOrder> observable = isProcess ? orderService.getProcessOrder(uuid) : orderService.getOrder(uuid);

        // zip emits only after both the order and the shop info arrive, and an error from either
        // one goes to onError. The order is filtered inside the zipper on the io thread before it
        // reaches the main thread.
        Observable.zip(observable, orderService.getShopInfo(), (order, shopInfo) -> {
            order.setShopInfo(shopInfo);
            filterByLocation(location, order);
            return order;
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<ServerOrder>() {
                @Override
                public void onError(Throwable e) {
                    L.e(e.getMessage(), e);
                    Toasty.error(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(ServerOrder serverOrder) {
                    Log.d("EcomPrintService.print", "onNext");

                    callPrinterManager(serverOrder, id, isProcess);
                }
            });
    }

    /**
     * Uses an OrderService supplied by the caller and skips the local log check. It passes taskId
     * 0, so no print status update or auto-accept follows.
     */
    public void print(OrderService orderService, String uuid, String location, boolean isProcess) {

        Toasty.info(context, context.getString(R.string.printing), Toast.LENGTH_SHORT).show();

        Observable<ServerOrder> observable = isProcess ? orderService.getProcessOrder(uuid) : orderService.getOrder(uuid);

        Observable.zip(observable, orderService.getShopInfo(), (order, shopInfo) -> {
            order.setShopInfo(shopInfo);
            filterByLocation(location, order);
            return order;
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<ServerOrder>() {
                @Override
                public void onError(Throwable e) {
                    L.e(e.getMessage(), e);
                    Toasty.error(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(ServerOrder serverOrder) {
                    Log.d("EcomPrintService.print", "onNext");

                    callPrinterManager(serverOrder, 0, isProcess);
                }
            });
    }

    /**
     * The server returns ready-made label content as one string, which is passed unchanged to the
     * label printer.
     */
    public void printLabel(OrderService orderService, String uuid, int size, int quantity) {
        Toasty.info(context, context.getString(R.string.printing), Toast.LENGTH_SHORT).show();

        orderService.getProductLabels(uuid, size, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        L.e(e.getMessage(), e);
                        Toasty.error(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String labels) {
                        Log.d("EcomPrintService", "onNext");

                        printLabels(labels);
                    }
                });
    }
    /**
     * reportData is wrapped in just() only so that it can be delivered to the main thread. onNext
     * sends the captured reportData, not its own data argument.
     */
    public void printReport(int reportType, String reportName, String reportData, Shop shop, String sellerId) {

        Toasty.info(context, context.getString(R.string.printing), Toast.LENGTH_SHORT).show();

        Observable.just(reportData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    L.e(e.getMessage(), e);
                    Toasty.error(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String data) {
                    ObsavikPrintService.sendReportToPrinter(context, reportType, reportName, reportData, shop, sellerId);
                }
            });
    }

    /**
     * Example with location "A,,B", which splits into "A", "" and "B", so showDefault is true. A
     * line located at "B,C" is kept because "B" matches, a line at "C" is dropped, and a line with
     * a blank location is kept. Java's split drops trailing empty strings, so "A," yields only "A"
     * and does not keep blank-location lines, while ",A" does.
     */
    private void filterByLocation(String location, ServerOrder order) {
        // A null or empty filter leaves every line in the order.
        if (location == null || location.isEmpty()) {
            return;
        }

        String[] locations = location.split(",");
        List<ServerOrderLine> lines = new ArrayList<>();
        boolean showDefault = shouldShowDefault(locations);

        loop:
        for (ServerOrderLine line : order.getLines()) {
            String lineLocation = line.getLocation();

            // A whitespace-only location counts as having no location.
            if (lineLocation == null || lineLocation.trim().isEmpty()) {
                if (showDefault) {
                    lines.add(line);
                }
                continue;
            }

            for (String location2 : locations) {
                if (location2 == null) {
                    continue;
                }

                // The line's own location may itself be a comma-separated list. Entries are
                // compared exactly, with no trimming and with case sensitivity, so " B" does not
                // match "B".
                List<String> split = Arrays.asList(lineLocation.split(","));
                if (split.contains(location2)) {
                    lines.add(line);
                    // Moving on to the next line here stops a line that matches several locations
                    // from being added more than once.
                    continue loop;
                }
            }
        }

        // Replaces the order's lines in place, so the caller's order object is changed.
        order.setLines(lines);
    }

    /**
     * Returns true if any entry is null or only whitespace.
     */
    private boolean shouldShowDefault(String[] array) {
        for (String location2 : array) {
            if (location2 == null || location2.trim().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    private void callPrinterManager(ServerOrder serverOrder, long taskId, boolean isProcess) {
        L.d("serverOrder.getUuid() = " + serverOrder.getUuid());
        L.d("taskId = " + taskId);
        L.d("isProcess = " + isProcess);
        L.d("userRepository.getPrintSalesReceipt() = " + userRepository.getPrintSalesReceipt());

        // A sales receipt is requested only for non-process orders, and only when the user setting
        // is on.
        new EcomPrinterManager(context, printerService, serverOrder, taskId).print(!isProcess && userRepository.getPrintSalesReceipt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable t) {
                        L.e(t.getMessage(), t);
                    }

                    @Override
                    public void onNext(Boolean printJobsAdded) {
                        L.d("callPrinterManager printJobsAdded = " + printJobsAdded);

                        // When no print jobs were added, the task is marked with status 1 on the
                        // server here. The path where jobs are added does not update the status in
                        // this method.
                        if (!printJobsAdded) {
                            changePrintStatus(serverOrder.getUuid(), taskId, 1);
                        }
                    }
                });
    }

    /**
     * Does nothing unless taskId is greater than 0. Only a status of 1 combined with a successful
     * HTTP response leads on to autoAcceptOrder.
     */
    public void changePrintStatus(String uuid, long taskId, int status) {
        if (taskId > 0) {
            OrderService orderService = ApiRepository.getInstance().obtainRetrofitService(OrderService.class);
            orderService.changePrintStatus(uuid, taskId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Response<Void>>() {
                    @Override
                    public void onError(Throwable t) {
                        L.e("changePrintStatus failed", t);
                    }

                    @Override
                    public void onNext(Response<Void> data) {
                        if (status == 1 && data.isSuccessful()) {
                            autoAcceptOrder(uuid);
                        }
                    }
                });
        }
    }

    /**
     * Does nothing unless the user's auto-accept setting is on. It then sets the order status to 1
     * and shows a failure toast on either a network error or a non-successful HTTP response.
     */
    public void autoAcceptOrder(String uuid) {
        if (userRepository.getAutoAccept()) {
            OrderService orderService = ApiRepository.getInstance().obtainRetrofitService(OrderService.class);
            orderService.changeStatus(uuid, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Response<Void>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        L.e("Order auto accept Failed", throwable);
                        Toasty.error(context, context.getString(R.string.order_accept_fail)).show();
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {
                        if (!voidResponse.isSuccessful()) {
                            Toasty.error(context, context.getString(R.string.order_accept_fail)).show();
                            return;
                        }
                        Toasty.success(context, context.getString(R.string.order_accept_success)).show();
                    }
                });
        }
    }

    private void printLabels(String labels) {
        ObsavikPrintService.printLabel(context, labels);
    }
}
