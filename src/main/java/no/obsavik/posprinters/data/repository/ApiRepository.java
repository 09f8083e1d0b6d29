/*
 * Owns the app's single OkHttp client and Retrofit instance and hands out cached service proxies
 * built from them. It also reacts to network events: losing the connection starts a timer-driven
 * ping loop, and regaining it triggers a login with stored credentials. Each failed ping doubles
 * the wait before the next one, capped at 300 s, while a successful ping resets the wait to 1 s
 * and calls relogin, which stores a fresh token and announces the outcome on the event bus.
 * Pending timers live in a CompositeDisposable that switchOffline replaces, cancelling any
 * scheduled ping.
 */
package no.obsavik.posprinters.data.repository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.login.Authentication;
import no.obsavik.posprinters.data.domain.login.Jwt;
import no.obsavik.posprinters.data.repository.cache.Cache;
import no.obsavik.posprinters.data.repository.cache.CacheType;
import no.obsavik.posprinters.data.repository.cache.LruCache;
import no.obsavik.posprinters.data.repository.interceptor.GlobalErrorInterceptor;
import no.obsavik.posprinters.data.repository.interceptor.HeaderInterceptor;
import no.obsavik.posprinters.data.repository.interceptor.TokenAuthenticator;
import no.obsavik.posprinters.data.repository.interceptor.TokenServiceHolder;
import no.obsavik.posprinters.data.service.LoginService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.Subscriber;
import no.obsavik.posprinters.eventbus.ThreadMode;
import no.obsavik.posprinters.eventbus.event.NetworkConnectionChangedEvent;
import no.obsavik.posprinters.eventbus.event.TokenAcquiredEvent;
import no.obsavik.posprinters.eventbus.event.TokenExpiredEvent;
import no.obsavik.posprinters.utils.preference.SpUtils;
import no.obsavik.posprinters.utils.rx.DefaultSubscriber;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRepository {

    /**
     * Seconds to wait before the next ping. It starts at 5, is doubled on each failure and is
     * capped at 300, so from 5 it goes 10, 20, 40, 80, 160 and then 300 rather than 320.
     */
    public int networkCheckPeriod = 5;
    /**
     * True while a ping is scheduled or in flight, so checkConnection schedules at most one at a
     * time. It is volatile because the ping callbacks clear it on the main thread.
     */
    private volatile boolean isTimerRunning = false;
    private static ApiRepository instance;

    private OkHttpClient mClient;

    private Retrofit mRetrofit;
    /**
     * Keyed by the service interface's canonical name and sized by CacheType for this app.
     */
    private Cache<String, Object> mRetrofitServiceCache;

    private CompositeDisposable compositeDisposable;

    public static ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }
        return instance;
    }

    private ApiRepository() {
        // Application interceptors run in the order they are added, so a request passes logging,
        // then error handling, then the global headers before it goes out.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Log Http Request and Response lines (no bodies, they carry credentials and tokens)
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(L::d);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.addInterceptor(loggingInterceptor);
        // Global Error Handling
        httpClient.addInterceptor(new GlobalErrorInterceptor());
        // Add some global headers
        httpClient.addInterceptor(new HeaderInterceptor());
        // Handles 401 responses
        httpClient.authenticator(new TokenAuthenticator(TokenServiceHolder.getInstance()));
        // The built client is also handed to the websocket through getClient, so both share one
        // OkHttp configuration.
        mClient = httpClient.build();

        // Init retrofit
        mRetrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create(Json.INSTANCE.gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mClient)
                .build();

        // Init cache to prevent service from creation for each single request
        mRetrofitServiceCache = new LruCache<>(CacheType.RETROFIT_SERVICE_CACHE.calculateCacheSize(App.getInstance()));

        // Runs before registering with the event bus so that compositeDisposable already exists
        // when the first network event arrives.
        resetSubscriptions();
        EventBus.getInstance().registerSticky(this);
    }

    public synchronized <T> T obtainRetrofitService(Class<T> serviceClass) {
        // Reuses a proxy already built for this interface; the proxy creates the real Retrofit
        // service only on first use. The method is synchronized so two threads cannot both miss
        // the cache and build separate proxies for one interface.
        T retrofitService = (T) mRetrofitServiceCache.get(serviceClass.getCanonicalName());
        if (retrofitService == null) {
            retrofitService = (T) Proxy.newProxyInstance(serviceClass.getClassLoader(),
                    new Class<?>[]{serviceClass},
                    new RetrofitServiceProxyHandler(mRetrofit, serviceClass));
            mRetrofitServiceCache.put(serviceClass.getCanonicalName(), retrofitService);
        }

        return retrofitService;
    }

    @Subscriber(mode = ThreadMode.ASYNC)
    private void onNetworkChangedEvent(NetworkConnectionChangedEvent event) {
        // A lost connection starts the ping loop, while a restored one logs in at once without
        // waiting for a ping.
        if (!event.isConnected()) {
            checkConnection();
        } else {
            relogin();
        }
    }

    public synchronized void checkConnection() {
        // Ignored while a ping is already pending, so repeated disconnect events don't stack
        // timers.
        if(!isTimerRunning) {
            int checktime = networkCheckPeriod;
            // Clamps the delay to 300 s even if the public networkCheckPeriod was set higher from
            // outside.
            if (networkCheckPeriod > 300) {
                checktime = 300;
            }
            // check if server is alive every networkCheckPeriod second
            isTimerRunning = true;
            // One-shot timer: after checktime seconds it fires ping once. The loop continues only
            // because ping calls back into checkConnection on failure.
            Disposable disposable = Observable.timer(checktime, TimeUnit.SECONDS)
                    .subscribe(x -> {
                        ping();
                    });
            // Kept in the composite so that switchOffline or a reset can cancel the pending ping.
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Backoff: each unsuccessful response or failed request doubles the period, giving 1, 2, 4 … 256, then 300 s. A
     * successful response resets it to 1 s and logs in again.
     */
    public void ping() {

        // Sends the request on an io thread and handles the result on the main thread.
        obtainRetrofitService(LoginService.class).ping()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> response) {
                        L.d("ApiRepository ping response: " + response.code());
                        // Cleared before checkConnection is called again; otherwise the guard
                        // there would drop the next schedule and the loop would stop.
                        isTimerRunning = false;
                        if (response.isSuccessful()) {
                            networkCheckPeriod = 1;
                            L.d("ApiRepository relogin");
                            relogin();
                        } else {
                            networkCheckPeriod *= 2;
                            if (networkCheckPeriod > 300) {
                                networkCheckPeriod = 300;
                            }
                            checkConnection();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e);
                        isTimerRunning = false;
                        // A failed request, such as a timeout, backs off the same way as an error
                        // response.
                        networkCheckPeriod = Math.min(networkCheckPeriod * 2, 300);
                        checkConnection();
                    }
                });
    }

    private void relogin() {
        // Credentials come from stored preferences. Without a non-blank client id, no login is
        // attempted and no token event is posted.
        String clientId = (String) SpUtils.get(App.getInstance(), "client_id", "");
        if (StringUtils.isNotBlank(clientId)) {
            String username = (String) SpUtils.get(App.getInstance(), "username", "");
            String password = (String) SpUtils.get(App.getInstance(), "password", "");
            obtainRetrofitService(LoginService.class).login(clientId, new Authentication(username, password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Jwt>() {
                        @Override
                        public void onNext(Jwt jwt) {
                            // A blank token is treated like a failed login.
                            if (StringUtils.isNotBlank(jwt.getToken())) {
                                // The token is stored before TokenAcquiredEvent is posted, so
                                // listeners that read it from preferences see the new value.
                                SpUtils.put(App.getInstance(), "token", jwt.getToken());
                                EventBus.getInstance().post(new TokenAcquiredEvent());
                            } else {
                                EventBus.getInstance().post(new TokenExpiredEvent());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Any login failure, whether from the network or an HTTP error status,
                            // is reported as an expired token.
                            EventBus.getInstance().post(new TokenExpiredEvent());
                        }
                    });
        }
    }

    private void resetSubscriptions() {
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // created instead of reusing it.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    public void switchOnline() {
    }

    public void switchOffline() {
        // Cancels any scheduled ping, then resets the period to 1 s and clears the guard so the
        // next checkConnection schedules afresh.
        resetSubscriptions();
        networkCheckPeriod = 1;
        isTimerRunning = false;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

}
