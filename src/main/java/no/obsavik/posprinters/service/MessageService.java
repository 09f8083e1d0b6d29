/*
 * Runs a foreground Android service that holds a STOMP websocket listening for order-creation
 * messages for the logged-in tenant and shop, and sends out for printing any orders the server
 * reports as not yet printed. EventBus events drive it: a TokenAcquiredEvent starts
 * loadNotPrintedCarts, which prints outstanding carts and then calls connect, while token expiry
 * or lost network resets subscriptions and disconnects. Socket lifecycle failures are posted back
 * as NetworkConnectionChangedEvent(false), so the same disconnect path handles them. Received
 * topic messages are republished as SocketMessageReceivedEvent. All Rx subscriptions share one
 * composite, which resetSubscriptions replaces.
 */
package no.obsavik.posprinters.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;

import com.vladan.networkchecker.NetworkLiveData;
import com.vladan.networkchecker.NetworkState;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.login.Token;
import no.obsavik.posprinters.data.domain.order.ServerOrder;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.repository.stomp.Stomp;
import no.obsavik.posprinters.data.repository.stomp.StompClient;
import no.obsavik.posprinters.data.repository.stomp.dto.StompHeader;
import no.obsavik.posprinters.data.service.OrderService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.Subscriber;
import no.obsavik.posprinters.eventbus.ThreadMode;
import no.obsavik.posprinters.eventbus.event.NetworkConnectionChangedEvent;
import no.obsavik.posprinters.eventbus.event.SocketConnectedEvent;
import no.obsavik.posprinters.eventbus.event.SocketMessageReceivedEvent;
import no.obsavik.posprinters.eventbus.event.TokenAcquiredEvent;
import no.obsavik.posprinters.eventbus.event.TokenExpiredEvent;
import no.obsavik.posprinters.helper.TokenHelper;
import no.obsavik.posprinters.utils.preference.SpUtils;
import no.obsavik.posprinters.utils.rx.DefaultSubscriber;

public class MessageService extends LifecycleService {

    /**
     * Null until the first connect; each later connect disconnects the old client and replaces it.
     */
    private StompClient client;
    /**
     * Holds the lifecycle, topic and send subscriptions of the current client. resetSubscriptions
     * swaps in a new instance, so code must read this field each time and not keep a reference.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Inject
    protected PrintersRepository printersRepository;

    @Inject
    protected EcomPrintService ecomPrintService;

    private static final String CHANNEL_ID = "ObsavikMessageChannel";

    private NetworkLiveData networkLiveData = NetworkLiveData.get();

    /**
     * Set in onCreate to the service the system created.
     */
    private static MessageService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the service stored by onCreate; if none exists yet it builds a plain instance that
     * has not gone through onCreate or injection.
     */
    public static synchronized  MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any code that uses printersRepository or ecomPrintService.
        AndroidInjection.inject(this);

        instance = this;
        // Observer is tied to this service's lifecycle. On reconnection it pings only while the
        // app is in the background; onNetworkChangedEvent covers the foreground case.
        networkLiveData.observe(this, (NetworkState state) -> {
            if (state.isConnected()) {
                if (isAppInForeground(App.getInstance())) {
                    // Do nothing
                } else {
                    ApiRepository.getInstance().ping();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Notification id 1 keeps the service in the foreground. Registering here means the
        // @Subscriber methods receive nothing until the first start command, and START_STICKY asks
        // the system to recreate the service after it is killed.
        startForeground(1, createNotification());
        EventBus.getInstance().register(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Disposing first means any CLOSED event caused by the disconnect is no longer observed,
        // so shutdown posts no reconnection checks.
        compositeDisposable.clear();
        if (client != null) {
            client.disconnect();
        }

        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private Notification createNotification() {
        // Notification channels exist only from API 26 and must exist before a notification posted
        // on them is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Obsavik Message Service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Obsavik Message Service")
                .setContentText("Listening for messages...")
                .setSmallIcon(R.drawable.ic_printer_door_open)
                .build();
    }

    @Subscriber(mode = ThreadMode.ASYNC)
    private synchronized void onNetworkChangedEvent(NetworkConnectionChangedEvent event) {
        L.d("MessageService onNetworkChangedEvent: " + event.isConnected());
        if (!(event.isConnected())) {
            resetSubscriptions();
            if (client != null) {
                client.disconnect();
            }
        } else {
            L.d("MessageService isAppInForeground: " + isAppInForeground(App.getInstance()));
            if (isAppInForeground(App.getInstance())) {
                ApiRepository.getInstance().ping();
            }
        }
    }

    @Subscriber(mode = ThreadMode.ASYNC)
    private synchronized void onTokenExpiredEvent(TokenExpiredEvent event) {
        L.d("MessageService TokenExpiredEvent");
        resetSubscriptions();

        if (client != null) {
            client.disconnect();
        }
    }

    @Subscriber(mode = ThreadMode.ASYNC)
    private void onTokenAcquiredEvent(TokenAcquiredEvent event) {
        loadNotPrintedCarts();
    }

    @SuppressLint("CheckResult")
    private synchronized void connect(String token) {
        Token decodedToken = TokenHelper.decode(token);
        String apiUrl = App.getInstance().getString(R.string.api_url);
        String wsAddress = apiUrl.replace("https://", "wss://") + "websocket/auth/websocket";
        if (client != null) {
            resetSubscriptions();
            client.disconnect();
        }
        // The socket transport reuses the HTTP client held by ApiRepository.
        client = Stomp.over(wsAddress, null, ApiRepository.getInstance().getClient());
        // 20-second heartbeats each way; a missed server heartbeat arrives below as
        // FAILED_SERVER_HEARTBEAT.
        client.withClientHeartbeat(20000).withServerHeartbeat(20000);
        client.setLegacyWhitespace(true);

        @SuppressLint("CheckResult") List<StompHeader> headers = Collections.singletonList(new StompHeader("Authorization", "Bearer " + token));
        // Gives the new client a fresh composite before its subscriptions are added.
        resetSubscriptions();
        Disposable dispLifecycle = client.lifecycle()
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    L.e(throwable);
                    EventBus.getInstance().post(new NetworkConnectionChangedEvent(false));
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lifecycleEvent -> {
                    L.d("lifecycleEvent = " + lifecycleEvent.getType() + "    message = " + lifecycleEvent.getMessage());
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            L.d("Stomp connection opened");
                            EventBus.getInstance().post(new SocketConnectedEvent());
                            break;
                        case ERROR:
                            L.e("Stomp connection error: ", lifecycleEvent.getException());
                            EventBus.getInstance().post(new NetworkConnectionChangedEvent(false));
                            ApiRepository.getInstance().checkConnection();
                            break;
                        case CLOSED:
                            L.d("Stomp connection closed");
                            // Also disposes this lifecycle subscription and the topic one, so no
                            // further events from this client are observed.
                            resetSubscriptions();
                            EventBus.getInstance().post(new NetworkConnectionChangedEvent(false));
                            ApiRepository.getInstance().checkConnection();
                            break;
                        case FAILED_SERVER_HEARTBEAT:
                            L.d("Stomp failed server heartbeat");
                            EventBus.getInstance().post(new NetworkConnectionChangedEvent(false));
                            ApiRepository.getInstance().checkConnection();
                            break;
                    }
                });
        compositeDisposable.add(dispLifecycle);

        // Example: tenant 7 and shop 3 give "/websocket/topic/7/3/order/create".
        String topic = "/websocket/topic/" + decodedToken.getTenantId() + "/" + decodedToken.getShopNumber() + "/order/create";
        Disposable dispTopic = client.topic(topic, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    // Messages without a payload are dropped.
                    if (topicMessage != null && topicMessage.getPayload() != null) {
                        EventBus.getInstance().post(new SocketMessageReceivedEvent(topicMessage));
                    }
                });

        compositeDisposable.add(dispTopic);
        // Connecting last means the lifecycle and topic streams are already subscribed when the
        // socket opens.
        client.connect(headers);
    }

    public void loadNotPrintedCarts() {
        // Read before the request and later passed to connect; falls back to an empty string if
        // nothing is stored.
        String token = (String) SpUtils.get(App.getInstance(), "token", "");
        ApiRepository.getInstance()
                .obtainRetrofitService(OrderService.class)
                .loadNotPrintedCarts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<ServerOrder>>() {
                    @Override
                    public void onError(Throwable e) {
                        L.e(e);
                    }

                    @Override
                    public void onNext(List<ServerOrder> not_printedCarts) {
                        // Keeps only carts whose taskId matches no bundle item already held by
                        // printersRepository. Example: server carts with task ids 5 and 8 and one
                        // bundle item with task id 5 leave only cart 8 to print.
                        List<ServerOrder> printCarts = new ArrayList<>();
                        List<PrintBundleItem> items = printersRepository.getBundleItems();
                        if (items == null) {
                            items = new ArrayList<>();
                        }

                        for (ServerOrder cart : not_printedCarts) {
                            boolean onPrinter = false;
                            for (PrintBundleItem item : items) {
                                if (item.getTaskId() == cart.getTaskId()) {
                                    onPrinter = true;
                                    break;
                                }
                            }
                            if (!onPrinter) {
                                printCarts.add(cart);
                            }
                        }

                        // The bundle item list was read for the filter above before it is cleared
                        // here; each remaining cart then goes to ecomPrintService.
                        printersRepository.clearBundles();
                        printersRepository.clearBundleItems();
                        for (ServerOrder cart : printCarts) {
                            ecomPrintService.print(cart.getUuid(), cart.getTaskId());
                        }

                        // The socket is connected only after a successful load; on error, onError
                        // logs and connect is not called.
                        connect(token);
                    }
                });
    }

    private synchronized void resetSubscriptions() {
        // A disposed CompositeDisposable disposes anything added later at once, hence the new
        // instance.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

        compositeDisposable = new CompositeDisposable();
    }

    @SuppressLint("CheckResult")
    public void send(String url, String token, String json) {
        // Does nothing before the first connect.
        if (client == null) {
            return;
        }
        // Added to the current composite, so a reset also cancels a pending send.
        compositeDisposable.add(
                client.send(url, token, json)
                        .subscribe(() -> L.d("Sent message: %s", json), throwable -> L.e(throwable))
        );
    }

    public void stop() {
        // clear, unlike dispose, leaves the composite usable.
        compositeDisposable.clear();

        if (client != null) {
            client.disconnect();
        }

        stopSelf();
    }

    private boolean isAppInForeground(Context context) {
        // Returns true when any running process with this app's package name has foreground
        // importance.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
