/*
 * Keeps a STOMP websocket to the ecom server open while a usable login token exists, prints each
 * order announced on it, and publishes the connection state through a replaying subject. Token
 * changes, connectivity events and a 5-second ping loop all lead into connectIfNotConnected,
 * onConnectionLost or reconnect. reconnect always tears the socket down with stopListening before
 * startListening builds a new client, registers the topic, lifecycle, heartbeat and
 * connected-event subscriptions, fetches unprinted orders over HTTP and connects. Two timers force
 * a reconnect: one if no connected event arrives within 5 seconds, one if heartbeats stop for 27
 * seconds. An expired token gets one re-login attempt, and once that is refused hasTriedLogin
 * stops the retries while the token stays expired.
 */
package no.obsavik.posprinters.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsavik.posprinters.ecom_data.model.LoginData;
import com.obsavik.posprinters.ecom_data.model.ServerOrder;
import com.obsavik.posprinters.ecom_data.model.TokenData;
import com.obsavik.posprinters.ecom_data.repository.ObsavikNetworkRepository;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;
import com.obsavik.posprinters.ecom_data.repository.stomp.Stomp;
import com.obsavik.posprinters.ecom_data.repository.stomp.StompHeader;
import com.obsavik.posprinters.ecom_data.repository.stomp.client.StompClient;
import com.obsavik.posprinters.ecom_data.repository.stomp.client.StompMessage;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import no.obsavik.posprinters.POSPrintersApplication;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.eventbus.EventBus;
import no.obsavik.posprinters.domain.eventbus.events.ConnectivityChangeEvent;
import no.obsavik.posprinters.domain.eventbus.events.TokenExpiredEvent;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.util.TokenUtil;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

@Singleton
public class AutoPrintService {

    /**
     * States pushed to connectivitySubject. NOT_LOGGED means there is no token or stored user,
     * TOKEN_EXPIRED means re-login was refused or a TokenExpiredEvent arrived while a token was
     * held, NOT_CONNECTED is sent before each reconnect and on a socket error or close, and
     * CONNECTED is sent on a connected event or on a heartbeat while the client is connected.
     */
    public enum EcomConnection {
        CONNECTED,
        NOT_CONNECTED,
        TOKEN_EXPIRED,
        NOT_LOGGED
    }

    /**
     * These are filled by the app component's inject call at the top of the constructor, which
     * reads several of them straight away.
     */
    @Inject protected UserRepository userRepository;
    @Inject protected EcomPrintService ecomPrintService;
    @Inject protected EventBus eventBus;
    @Inject protected Context context;
    @Inject protected ObsavikNetworkRepository obsavikNetworkRepository;
    @Inject protected PrintersRepository printersRepository;

    /**
     * Replays the latest status, so a late subscriber still receives the current state.
     */
    private final ReplaySubject<EcomConnection> connectivitySubject = ReplaySubject.createWithSize(1);
    /**
     * Only OrderUUID payloads are parsed with it; Date values would go through the repository's
     * DateDeserializer.
     */
    private final Gson gson;
    private StompClient stompClient;
    private Subscription stompSubscription;
    private Subscription lifeCycleSubscription;
    private Subscription mTimeoutSubscription;
    private Subscription mConnectionTimeoutSubscription;
    private Subscription mConnectionCheckSubscription;
    private Subscription loginSubscription;
    private Subscription reLoginSubscription;
    private Subscription heartbeatSubscription;
    /**
     * Last known network state. It starts as connected, is replaced by ConnectivityChangeEvents
     * and ping results, and only hasConnection is read.
     */
    private ConnectivityChangeEvent connectivity;
    /**
     * Copy of the repository token taken in tokenChanged, used to decode shop and tenant, to
     * authorise the socket and as the print credential.
     */
    private String token;
    /**
     * Set once a re-login is refused. While the token is expired it makes the ping loop,
     * connectIfNotConnected and onConnectionLost do nothing.
     */
    private boolean hasTriedLogin;
    /**
     * Decoded from the token in startListening and used in both the socket URL and the order topic
     * path.
     */
    private long shop;
    private long tenantId;
    private MediaPlayer orderReceivedPlayer;

    /**
     * A successful ping marks the network up and opens the socket if it is not live. Any error
     * marks it down and drops the socket. A new event object is stored only when hasConnection
     * flips.
     */
    private void checkConnection() {
        obsavikNetworkRepository.ping()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (connectivity.hasConnection) {
                            connectivity = new ConnectivityChangeEvent(false);
                        }
                        onConnectionLost();
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {
                        if (!connectivity.hasConnection) {
                            connectivity = new ConnectivityChangeEvent(true);
                        }
                        connectIfNotConnected();
                    }
                });
    }

    private void onConnectionLost() {
        // With login already refused and the token expired, TOKEN_EXPIRED stays the published
        // status instead of being overwritten by NOT_CONNECTED.
        if (hasTriedLogin && TokenUtil.hasExpired(userRepository.getToken())) {
            return;
        }
        connectivitySubject.onNext(EcomConnection.NOT_CONNECTED);
        // Only a live socket is torn down. Afterwards isConnected is false, so the next successful
        // ping reconnects.
        if (isConnected()) {
            stopListening();
        }
    }

    private void connectIfNotConnected() {
        if (hasTriedLogin && TokenUtil.hasExpired(userRepository.getToken())) {
            Log.d("PS", "Token expired && hasTriedLogin = " + hasTriedLogin);
            return;
        }
        if (!isConnected()) {
            reconnect();
        }
    }

    /**
     * A client that is still connecting counts as connected, which keeps the ping loop from
     * restarting a handshake in progress. destroy cancels stompSubscription, so after
     * stopListening this returns false.
     */
    private boolean isConnected() {
        return stompClient != null
                && (stompClient.isConnected() || stompClient.isConnecting())
                && lifeCycleSubscription != null && !lifeCycleSubscription.isUnsubscribed()
                && stompSubscription != null && !stompSubscription.isUnsubscribed();
    }

    private void tokenChanged() {
        this.token = userRepository.getToken();
        // An empty token ends the session view with NOT_LOGGED. Any other token, even an expired
        // one, goes through reconnect, where startListening sorts out expiry.
        if (TextUtils.isEmpty(token)) {
            connectivitySubject.onNext(EcomConnection.NOT_LOGGED);
            return;
        } else {
            reconnect();
        }
    }

    @Inject
    public AutoPrintService() {
        POSPrintersApplication.getAppComponent().inject(this);

        gson = new GsonBuilder()
                .setDateFormat("yyyyMMddHHmmss")
                .registerTypeAdapter(Date.class, new ObsavikNetworkRepository.DateDeserializer())
                .create();

        // Every token change re-reads the token and rebuilds the socket.
        userRepository.onTokenChanged().subscribe(token -> tokenChanged());

        eventBus.register(TokenExpiredEvent.class)
            .subscribe(token -> {
                // TOKEN_EXPIRED is published only while a token is held, but the socket is dropped
                // either way.
                if (!TextUtils.isEmpty(this.token)) {
                    connectivitySubject.onNext(EcomConnection.TOKEN_EXPIRED);
                }
                stopListening();
            });

        eventBus.register(ConnectivityChangeEvent.class)
            .subscribe(connectivity -> {
                this.connectivity = connectivity;
                if (connectivity.hasConnection) {
                    connectIfNotConnected();
                } else {
                    onConnectionLost();
                }
            });

        // A ping runs every 5 seconds only when the token decodes and is either still valid or has
        // not yet had its one re-login attempt.
        Observable.interval(5, TimeUnit.SECONDS)
            .filter(t -> TokenUtil.decoded(token) != null && (!TokenUtil.hasExpired(token) || !hasTriedLogin))
            .subscribe(t -> checkConnection());

        // Starts as online, so the first startListening does not wait for a connectivity event.
        connectivity = new ConnectivityChangeEvent(true);

        // One player is created here and reused for every order; setLooping(false) keeps each
        // start to a single play.
        orderReceivedPlayer = MediaPlayer.create(context, R.raw.order_coming);
        orderReceivedPlayer.setLooping(false);
    }

    /**
     * Starts listening to the server websocket for new orders
     */
    private void startListening() {
        TokenData tokenData = TokenUtil.decoded(token);
        if (tokenData != null && !TokenUtil.hasExpired(token)) {
            if (reLoginSubscription != null && !reLoginSubscription.isUnsubscribed()) {
                reLoginSubscription.unsubscribe();
            }
            // Fires 5 seconds before the token's exp claim, which is in seconds. For example, exp
            // 1,000,000 and a current time of 999,900,000 ms give 1,000,000,000 − 999,900,000 −
            // 5,000 = 95,000 ms. Any earlier timer is cancelled first so only one is pending.
            reLoginSubscription = Observable.timer(tokenData.getExp() * 1000L - new Date().getTime() - 5000L, TimeUnit.MILLISECONDS).subscribe((timePassed) -> {
                tryToReLogin();
            });

            // The re-login timer is already set, so the token is still refreshed while offline.
            // The socket waits for the next connectivity change or ping.
            if (connectivity != null && !connectivity.hasConnection) {
                Log.d("PS", "connectivity.hasConnection = false");
                return;
            }

            Log.d("PS", "Initiating socket connection..");
            String securityToken = "Bearer " + token;
            shop = tokenData.getShopNumber();
            tenantId = tokenData.getTenantId();
            List<StompHeader> headers = Collections.singletonList(new StompHeader("Authorization", securityToken));

            String baseUrl = context.getString(R.string.api_url).replace("https://", "wss://");
            // The current millisecond time is appended straight after each ID, so tenant 7, shop 3
            // and time 1000 give ".../websocket/auth/71000/31000/websocket".
            String url = baseUrl + "websocket/auth/" + tenantId + new Date().getTime() + "/" + shop + new Date().getTime() + "/websocket";
            stompClient = Stomp.over(url, null, obsavikNetworkRepository.getOkHttpClient());

            //fetch previous orders
            loadNotPrintedCarts();
            //connect to socket
            listenToCreatedOrders(headers);
            // All listeners are registered before connect(headers), so the connected event can
            // cancel the 5-second timeout armed below.
            listenToSocketLifecycle();
            listenToHeartbeat();
            listenToConnectedEvent();
            scheduleConnectionTimeout();

            stompClient.connect(headers);
        } else if (TextUtils.isEmpty(token)) {
            connectivitySubject.onNext(EcomConnection.NOT_LOGGED);
        } else {
            // A token that is expired or does not decode gets one re-login. After a refusal, only
            // TOKEN_EXPIRED is reported.
            if (!hasTriedLogin) {
                tryToReLogin();
            } else {
                connectivitySubject.onNext(EcomConnection.TOKEN_EXPIRED);
            }
        }
    }

    /**
     * Logs in again with the stored shop key, email and password. A pending login is cancelled
     * first so that only one is in flight.
     */
    private void tryToReLogin() {
        LoginData user = userRepository.getUserData();
        if (user == null) {
            connectivitySubject.onNext(EcomConnection.NOT_LOGGED);
        } else {
            if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
                loginSubscription.unsubscribe();
            }
            // The new token is saved, and missed orders are then fetched over HTTP.
            loginSubscription = obsavikNetworkRepository.login(user.getShopKey(), user.getEmail(), user.getPassword()).subscribe((user1) -> {
                userRepository.saveToken(user1);
                loadNotPrintedCarts();
            }, (e) -> {
                // Network-type failures retry every 10 seconds: offline, unknown host, socket
                // timeout, or an HTTP code other than 401, 403 and 404. For example, a 500
                // retries, while a 401 ends the attempts.
                if (!connectivity.hasConnection || e instanceof UnknownHostException || e instanceof SocketTimeoutException
                        || (e instanceof HttpException && ((HttpException) e).code() != 401 &&
                        ((HttpException) e).code() != 403 && ((HttpException) e).code() != 404)) {
                    getReloginTimer().subscribe((timePassed) -> {
                        tryToReLogin();
                    });
                } else {
                    connectivitySubject.onNext(EcomConnection.TOKEN_EXPIRED);
                    // From here on, the guards on hasTriedLogin stop reconnect attempts until the
                    // token changes to a valid one.
                    hasTriedLogin = true;
                }
            });
        }
    }

    private void listenToCreatedOrders(List<StompHeader> headers) {
        // For tenant 7 and shop 3 the topic is "/websocket/topic/7/3/order/create". Messages are
        // handled on the main thread.
        stompSubscription = stompClient.topic("/websocket/topic/"+tenantId+"/" + shop + "/order/create", headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewOrderReceived, L::e);
    }

    private void onNewOrderReceived(StompMessage message) {
        Log.d("PS", "Received a message from socket");
        // The payload JSON is read by Gson reflection into OrderUUID's uuid and taskId fields,
        // which are then passed to the print service with the current token.
        OrderUUID orderUUID = gson.fromJson(message.getPayload(), OrderUUID.class);
        ecomPrintService.print(orderUUID.uuid, orderUUID.taskId, token);
        if (userRepository.getPlayAudio()) {
            try {
                // A failure to play the sound is logged and does not affect the print already
                // queued.
                orderReceivedPlayer.start();
            } catch (Exception e) {
                L.e("Failed to play order received sound", e);
            }
        }
    }

    private void listenToConnectedEvent() {
        if (mConnectionCheckSubscription != null && !mConnectionCheckSubscription.isUnsubscribed()) {
            mConnectionCheckSubscription.unsubscribe();
        }
        mConnectionCheckSubscription = stompClient.subscribeToConnectedEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectedEvent -> {
                    // A connected event cancels the pending 5-second timeout before CONNECTED is
                    // published.
                    if (mConnectionTimeoutSubscription != null && !mConnectionTimeoutSubscription.isUnsubscribed()) {
                        mConnectionTimeoutSubscription.unsubscribe();
                    }
                    connectivitySubject.onNext(EcomConnection.CONNECTED);
                }, L::e);
    }

    private void scheduleConnectionTimeout() {
        if (mConnectionTimeoutSubscription != null && !mConnectionTimeoutSubscription.isUnsubscribed()) {
            mConnectionTimeoutSubscription.unsubscribe();
        }
        // If no connected event arrives within 5 seconds of starting, the whole socket is rebuilt.
        mConnectionTimeoutSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timer -> {
                    reconnect();
                }, L::e);
    }

    private void listenToHeartbeat() {
        if (heartbeatSubscription != null && !heartbeatSubscription.isUnsubscribed()) {
            heartbeatSubscription.unsubscribe();
        }
        heartbeatSubscription = stompClient.subscribeToHeartbeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    restartHeartbeatTimeout();
                }, L::e);
    }

    /**
     * Each heartbeat pushes the reconnect deadline out to 27 seconds from now. If no beat arrives
     * in that window, the socket is rebuilt.
     */
    private void restartHeartbeatTimeout() {
        if (mTimeoutSubscription != null && !mTimeoutSubscription.isUnsubscribed()) {
            mTimeoutSubscription.unsubscribe();
        }
        if (stompClient != null && stompClient.isConnected()) {
            connectivitySubject.onNext(EcomConnection.CONNECTED);
        }
        mTimeoutSubscription = Observable.timer(27, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((beat) -> {
                    reconnect();
                }, L::e);
    }

    private void listenToSocketLifecycle() {
        if (lifeCycleSubscription != null && !lifeCycleSubscription.isUnsubscribed()) {
            lifeCycleSubscription.unsubscribe();
        }
        lifeCycleSubscription = stompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((lifecycleEvent -> {
                    // Error and close events only update the published status. Rebuilding is left
                    // to the ping loop and the timers.
                    switch (lifecycleEvent.getType()) {
                        case ERROR:
                        case CLOSED:
                            connectivitySubject.onNext(EcomConnection.NOT_CONNECTED);
                            break;
                        default:
                            break;
                    }
                }), Throwable::printStackTrace);
    }

    private void reconnect() {
        // The old client is disconnected before startListening replaces stompClient and the
        // subscription fields.
        connectivitySubject.onNext(EcomConnection.NOT_CONNECTED);
        stopListening();
        startListening();
    }

    private Observable<Long> getReloginTimer() {
        // Fixed 10-second delay between re-login retries, delivered on the main thread.
        return Observable.timer(10, TimeUnit.SECONDS)
                .compose(o -> o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    private void destroy() {
        // Only the order-topic subscription is cancelled and the client disconnected. Exceptions
        // are caught so that reconnect still goes on to startListening.
        try {
            if (stompSubscription != null && !stompSubscription.isUnsubscribed()) {
                stompSubscription.unsubscribe();
            }
            if (stompClient != null) {
                stompClient.disconnect();
            }
        } catch (Exception e) {
            L.e("Error destroying socket ", e);
            e.printStackTrace();
        }
    }

    private void stopListening() {
        destroy();
    }

    /**
     * Emits the current connection status to the ecom server
     */
    public Observable<EcomConnection> getConnectivityStatus() {
        // asObservable hides the subject, so callers can subscribe but cannot push states.
        return connectivitySubject.asObservable();
    }

    public void loadNotPrintedCarts() {
        // The repository is given the current token before the request so that the call is
        // authorised.
        obsavikNetworkRepository.setToken(token);
        obsavikNetworkRepository.loadNotPrintedCarts().subscribe(new Observer<List<ServerOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<ServerOrder> serverOrders) {
                List<ServerOrder> missedPrints = new ArrayList<>();

                // The existing bundle items are read before both stores are cleared, so they still
                // serve as the record of tasks already handled. A null list counts as empty and
                // lets every order through.
                List<PrintBundleItem> bundleItems = printersRepository.getBundleItems();
                if (bundleItems == null) bundleItems = new ArrayList<>();
                printersRepository.clearBundles();
                printersRepository.clearBundleItems();

                // Orders whose taskId matches no bundle item are printed. For example, server
                // tasks 5, 6 and 7 with a bundle item for task 6 print 5 and 7.
                for (ServerOrder order : serverOrders) {
                    boolean add = true;
                    for (PrintBundleItem bundle : bundleItems) {
                        if (bundle.getTaskId() == order.getTaskId().longValue()) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        missedPrints.add(order);
                    }
                }

                for (ServerOrder order : missedPrints) {
                    ecomPrintService.print(order.getUuid(), order.getTaskId(), token);
                }
            }
        });
    }

    /**
     * Shape of a socket order message. Gson fills both fields by reflection.
     */
    private static class OrderUUID {
        private Long taskId;
        private String uuid;
    }
}
