/*
 * Speaks STOMP over a ConnectionProvider's text frames. connect() subscribes to the provider's
 * lifecycle and message streams. OPENED triggers the CONNECT frame. The server's CONNECTED starts
 * heart-beats and sets connectionComplete, which releases every send() waiting in waitConnected().
 * Other parsed frames go to messageStream, which topic() filters per destination; topics and
 * topicSubscribers count subscribers so one SUBSCRIBE serves them all. After a drop from a
 * connected state those frames go out again on the next CONNECTED, while disconnect() tears all of
 * this down.
 */
package no.obsavik.posprinters.data.repository.stomp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import no.obsavik.posprinters.data.repository.stomp.dto.LifecycleEvent;
import no.obsavik.posprinters.data.repository.stomp.dto.StompCommand;
import no.obsavik.posprinters.data.repository.stomp.dto.StompHeader;
import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;
import no.obsavik.posprinters.data.repository.stomp.pathmatcher.PathMatcher;
import no.obsavik.posprinters.data.repository.stomp.pathmatcher.SimplePathMatcher;
import no.obsavik.posprinters.data.repository.stomp.provider.ConnectionProvider;
import no.obsavik.posprinters.domain.L;

/**
 * STOMP 1.1/1.2 client over a ConnectionProvider. connect() opens the transport and sends CONNECT
 * once it is open; SUBSCRIBE and SEND frames wait for the server's CONNECTED. Heart-beats are
 * negotiated from CONNECTED; a server silent for too long gives FAILED_SERVER_HEARTBEAT.
 */
public class StompClient {

    /**
     * Offered as the accept-version value of each CONNECT frame.
     */
    public static final String SUPPORTED_VERSIONS = "1.1,1.2";
    public static final String DEFAULT_ACK = "auto";

    private final ConnectionProvider connectionProvider;
    /**
     * Provider events relayed after StompClient handles them, plus FAILED_SERVER_HEARTBEAT; as a
     * PublishSubject it replays nothing to late subscribers.
     */
    private final PublishSubject<LifecycleEvent> lifecyclePublishSubject = PublishSubject.create();
    /**
     * Every parsed frame except CONNECTED and blank ones; topic() streams filter it.
     */
    private final PublishSubject<StompMessage> messageStream = PublishSubject.create();
    /**
     * Starts false; true on CONNECTED and false on close, error or disconnect(); waitConnected()
     * reads it.
     */
    private final BehaviorSubject<Boolean> connectionComplete = BehaviorSubject.createDefault(false);
    /**
     * Destination to the SUBSCRIBE frame sent for it, kept for its id, which UNSUBSCRIBE needs,
     * and to resend after a reconnect.
     */
    private final Map<String, StompMessage> topics = new ConcurrentHashMap<>();
    /**
     * Live topic() subscriptions per destination; UNSUBSCRIBE goes out when the last one cancels.
     */
    private final Map<String, Integer> topicSubscribers = new ConcurrentHashMap<>();
    /**
     * Pending resends of SUBSCRIBE frames; disconnect() disposes them so they don't fire on a
     * later connection.
     */
    private final CompositeDisposable resubscriptions = new CompositeDisposable();
    private final PathMatcher pathMatcher = new SimplePathMatcher();
    /**
     * Replaced, not cleared, on each connect() and disconnect(), because a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Disposable heartBeatDisposable;

    private int clientHeartbeat;
    private int serverHeartbeat;
    private boolean legacyWhitespace;
    /**
     * Written on the provider's message thread and read by the heart-beat timer on an io thread,
     * hence volatile.
     */
    private volatile long lastServerFrame;

    public StompClient(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    /** Milliseconds between the heart-beats this client sends; 0 sends none. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** Milliseconds between the heart-beats asked of the server; 0 asks none. */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public void setLegacyWhitespace(boolean legacyWhitespace) {
        this.legacyWhitespace = legacyWhitespace;
    }

    public synchronized void connect(List<StompHeader> connectHeaders) {
        // Already connected: nothing to do. Otherwise earlier stream subscriptions are dropped
        // first so events aren't handled twice.
        if (connectionComplete.getValue()) {
            return;
        }
        disposables.dispose();
        disposables = new CompositeDisposable();

        disposables.add(connectionProvider.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    List<StompHeader> headers = new ArrayList<>();
                    headers.add(new StompHeader(StompHeader.VERSION, SUPPORTED_VERSIONS));
                    // Our cx,cy: withClientHeartbeat(10000) and withServerHeartbeat(5000) give
                    // 10000,5000.
                    headers.add(new StompHeader(StompHeader.HEART_BEAT, clientHeartbeat + "," + serverHeartbeat));
                    if (connectHeaders != null) {
                        headers.addAll(connectHeaders);
                    }
                    connectionProvider.send(new StompMessage(StompCommand.CONNECT, headers, null).compile(legacyWhitespace))
                            .subscribe(() -> {}, L::e);
                    break;
                case CLOSED:
                case ERROR:
                    stopHeartBeat();
                    // Read before being set to false, so only a drop from a connected state queues
                    // resends.
                    boolean wasConnected = connectionComplete.getValue();
                    connectionComplete.onNext(false);
                    if (wasConnected) {
                        // The server drops subscriptions with the connection: each topic held is
                        // subscribed again once a later connect() gets CONNECTED
                        for (StompMessage subscribeFrame : topics.values()) {
                            resubscriptions.add(send(subscribeFrame).subscribe(() -> {}, L::e));
                        }
                    }
                    break;
            }
            // Relayed after handling, so a lifecycle subscriber seeing CLOSED already finds
            // connectionComplete false.
            lifecyclePublishSubject.onNext(lifecycleEvent);
        }));

        // Subscribed after lifecycle() because subscribing to messages() may open the socket, and
        // an OPENED emitted before the lifecycle subscription would be lost.
        disposables.add(connectionProvider.messages()
                .map(StompMessage::from)
                .subscribe(stompMessage -> {
                    // Any frame, blank heart-beats included, counts as a sign of life for the
                    // silence check.
                    lastServerFrame = System.currentTimeMillis();
                    if (StompCommand.CONNECTED.equals(stompMessage.getStompCommand())) {
                        startHeartBeat(stompMessage.findHeader(StompHeader.HEART_BEAT));
                        connectionComplete.onNext(true);
                    } else if (!StompCommand.UNKNOWN.equals(stompMessage.getStompCommand())) {
                        messageStream.onNext(stompMessage);
                    }
                }, throwable -> L.e(throwable)));
    }

    /**
     * Stream subscriptions go before the close is requested, so the resulting CLOSED is neither
     * handled nor relayed and queues no resends.
     */
    public synchronized void disconnect() {
        stopHeartBeat();
        disposables.dispose();
        disposables = new CompositeDisposable();
        resubscriptions.clear();
        connectionComplete.onNext(false);
        topics.clear();
        topicSubscribers.clear();
        connectionProvider.disconnect().subscribe(() -> {}, L::e);
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecyclePublishSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * SUBSCRIBE is sent on subscription and UNSUBSCRIBE on dispose, each once connected.
     */
    public Flowable<StompMessage> topic(String destPath, List<StompHeader> headerList) {
        // All subscribers of one destination share one SUBSCRIBE id: the first subscription sends
        // it, later ones only raise the count, and the last cancel sends UNSUBSCRIBE. Which frames
        // belong to a destination is up to pathMatcher.
        return messageStream
                .filter(msg -> StompCommand.MESSAGE.equals(msg.getStompCommand()) && pathMatcher.matches(destPath, msg))
                .toFlowable(BackpressureStrategy.BUFFER)
                .doOnSubscribe(subscription -> subscribePath(destPath, headerList).subscribe(() -> {}, L::e))
                .doOnCancel(() -> unsubscribePath(destPath).subscribe(() -> {}, L::e));
    }

    /** A SEND frame carrying the token as its Authorization header. */
    public Completable send(String destPath, String token, String data) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader(StompHeader.DESTINATION, destPath));
        headers.add(new StompHeader("Authorization", "Bearer " + token));
        return send(new StompMessage(StompCommand.SEND, headers, data));
    }

    public Completable send(StompMessage stompMessage) {
        // Lazy: nothing waits or is sent until subscribed, though the frame text is compiled when
        // send() is called.
        return waitConnected().andThen(connectionProvider.send(stompMessage.compile(legacyWhitespace)));
    }

    private synchronized Completable subscribePath(String destinationPath, List<StompHeader> headerList) {
        Integer count = topicSubscribers.get(destinationPath);
        topicSubscribers.put(destinationPath, count == null ? 1 : count + 1);
        if (topics.containsKey(destinationPath)) {
            return Completable.complete();
        }
        String topicId = UUID.randomUUID().toString();
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader(StompHeader.ID, topicId));
        headers.add(new StompHeader(StompHeader.DESTINATION, destinationPath));
        headers.add(new StompHeader(StompHeader.ACK, DEFAULT_ACK));
        // Caller headers follow the defaults; for each destination only the first subscriber's
        // headerList is used.
        if (headerList != null) {
            headers.addAll(headerList);
        }
        StompMessage subscribeFrame = new StompMessage(StompCommand.SUBSCRIBE, headers, null);
        // Stored at once so a second subscriber arriving before CONNECTED shares this frame rather
        // than sending its own.
        topics.put(destinationPath, subscribeFrame);
        return send(subscribeFrame);
    }

    private synchronized Completable unsubscribePath(String dest) {
        Integer count = topicSubscribers.get(dest);
        if (count != null && count > 1) {
            topicSubscribers.put(dest, count - 1);
            return Completable.complete();
        }
        topicSubscribers.remove(dest);
        StompMessage subscribeFrame = topics.remove(dest);
        // No frame recorded, as after disconnect() cleared topics: nothing to undo.
        if (subscribeFrame == null) {
            return Completable.complete();
        }
        // Waits for CONNECTED like the SUBSCRIBE it undoes, so a topic dropped while connecting stays unsubscribed
        return send(new StompMessage(StompCommand.UNSUBSCRIBE,
                Collections.singletonList(new StompHeader(StompHeader.ID, subscribeFrame.findHeader(StompHeader.ID))), null));
    }

    private Completable waitConnected() {
        // BehaviorSubject replays the current value, so this completes at once when connected,
        // else at the next true.
        return connectionComplete.filter(isConnected -> isConnected).firstElement().ignoreElement();
    }

    /**
     * The server's "sx,sy" against ours "cx,cy": we send every max(cx, sy) and expect a frame from
     * the server at least every max(sx, cy) (with slack), where 0 on either side means none.
     */
    private synchronized void startHeartBeat(String serverHeartBeat) {
        stopHeartBeat();
        int sx = 0;
        int sy = 0;
        if (serverHeartBeat != null) {
            String[] parts = serverHeartBeat.split(",");
            // A missing header, or one not in two parts, leaves both at 0, which turns heart-beats
            // off.
            if (parts.length == 2) {
                sx = Integer.parseInt(parts[0].trim());
                sy = Integer.parseInt(parts[1].trim());
            }
        }
        // Ours 10000,5000 and the server's 4000,8000 give sendEvery = max(10000, 8000) = 10000 and
        // expectEvery = max(5000, 4000) = 5000.
        final int sendEvery = clientHeartbeat > 0 && sy > 0 ? Math.max(clientHeartbeat, sy) : 0;
        final int expectEvery = serverHeartbeat > 0 && sx > 0 ? Math.max(serverHeartbeat, sx) : 0;
        if (sendEvery == 0 && expectEvery == 0) {
            return;
        }
        // One timer does both duties: with those numbers it ticks every 5000 ms, so a heart-beat
        // is sent every 5000 ms, more often than sendEvery.
        int tick = Math.min(sendEvery == 0 ? Integer.MAX_VALUE : sendEvery, expectEvery == 0 ? Integer.MAX_VALUE : expectEvery);
        lastServerFrame = System.currentTimeMillis();
        heartBeatDisposable = Observable.interval(tick, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(x -> {
                    if (sendEvery > 0) {
                        // A lone newline is the heart-beat; it skips waitConnected() and goes
                        // straight to the transport.
                        connectionProvider.send("\n").subscribe(() -> {}, L::e);
                    }
                    // With expectEvery 5000 the event fires after 15000 ms of silence, checked
                    // once per tick.
                    if (expectEvery > 0 && System.currentTimeMillis() - lastServerFrame > expectEvery * 3L) {
                        L.d("StompClient: no frame from the server for " + (expectEvery * 3L) + " ms");
                        lifecyclePublishSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT));
                        // Reset so the event repeats once per three periods of continued silence
                        // rather than every tick; the connection itself is left open.
                        lastServerFrame = System.currentTimeMillis();
                    }
                });
    }

    private synchronized void stopHeartBeat() {
        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
            heartBeatDisposable = null;
        }
    }
}
