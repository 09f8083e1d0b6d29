/*
 * Adapts an OkHttp websocket to ConnectionProvider. Subscribing to messages() opens the socket.
 * The listener then pushes its text and binary frames into the message stream, and its open, close
 * and failure into the lifecycle stream. openSocket holds the current socket from the moment it is
 * requested until it closes or fails. send() and disconnect() act on whatever it holds when they
 * run, and a later messages() subscription can open a new socket after release.
 */
package no.obsavik.posprinters.data.repository.stomp.provider;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import no.obsavik.posprinters.data.repository.stomp.dto.LifecycleEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Websocket transport over OkHttp. The socket is opened when messages() is subscribed to.
 */
public class OkHttpConnectionProvider implements ConnectionProvider {

    private final String mUri;
    private final Map<String, String> mConnectHttpHeaders;
    private final OkHttpClient mOkHttpClient;

    /**
     * PublishSubjects: an event or frame emitted with no subscriber is lost, so lifecycle() should
     * be subscribed before messages() to see OPENED.
     */
    private final PublishSubject<LifecycleEvent> mLifecycleStream = PublishSubject.create();
    private final PublishSubject<String> mMessagesStream = PublishSubject.create();

    private WebSocket openSocket;

    public OkHttpConnectionProvider(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        mUri = uri;
        mConnectHttpHeaders = connectHttpHeaders;
        mOkHttpClient = okHttpClient;
    }

    @Override
    public Observable<LifecycleEvent> lifecycle() {
        return mLifecycleStream;
    }

    @Override
    public Observable<String> messages() {
        return mMessagesStream.doOnSubscribe(disposable -> createWebSocketConnection());
    }

    @Override
    public Completable send(String stompMessage) {
        return Completable.fromAction(() -> {
            // Read once into a local so a release on the listener's thread between the check and
            // the send can't null it.
            WebSocket socket = openSocket;
            if (socket == null) {
                throw new IllegalStateException("Not connected");
            }
            socket.send(stompMessage);
        });
    }

    @Override
    public Completable disconnect() {
        return Completable.fromAction(() -> {
            WebSocket socket = openSocket;
            if (socket != null) {
                // 1000 is the websocket normal-closure status; the CLOSED event follows later
                // through onClosed.
                socket.close(1000, "");
            }
        });
    }

    private synchronized void createWebSocketConnection() {
        if (openSocket != null) {
            return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(mUri);
        if (mConnectHttpHeaders != null) {
            for (Map.Entry<String, String> header : mConnectHttpHeaders.entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }

        openSocket = mOkHttpClient.newWebSocket(requestBuilder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mLifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mMessagesStream.onNext(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 text so StompClient sees one kind of message.
                mMessagesStream.onNext(bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with the same code and reason so the close handshake
                // completes and onClosed follows.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Released before CLOSED is emitted, so a listener reacting with a new messages()
                // subscription finds no socket and opens a fresh one.
                release(webSocket);
                mLifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                release(webSocket);
                mLifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t)));
            }
        });
    }

    private synchronized void release(WebSocket webSocket) {
        // Only the current socket is cleared, so a late callback from an old socket can't drop a
        // newer one.
        if (openSocket == webSocket) {
            openSocket = null;
        }
    }
}
