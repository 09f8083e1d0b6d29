/*
 * Builds one OkHttp client and Retrofit service for the server API and exposes its calls as
 * Observables. A token interceptor adds the current bearer token to each outgoing request, and a
 * cookie jar replays the most recently saved cookies. Most calls go through call(), whose retry
 * handler logs in again with stored credentials on 401/403, saves the new token in UserRepository
 * and here, then resubscribes. A failed re-login posts TokenExpiredEvent. ping() and login()
 * bypass that retry path.
 */
package com.obsavik.posprinters.ecom_data.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obsavik.posprinters.ecom_data.model.LoginData;
import com.obsavik.posprinters.ecom_data.model.LoginResult;
import com.obsavik.posprinters.ecom_data.model.ServerOrder;
import com.obsavik.posprinters.ecom_data.model.ShopInfo;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.obsavik.posprinters.domain.eventbus.EventBus;
import no.obsavik.posprinters.domain.eventbus.events.TokenExpiredEvent;

import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps ObsavikApi with bearer-token auth, one in-memory cookie list, and retries that log in again
 * on 401/403. Results arrive on the Android main thread.
 */
public class ObsavikNetworkRepository {

  private final UserRepository userRepository;
  private final EventBus eventBus;
  private final ObsavikApi serviceApi;
  private final OkHttpClient client;
  /**
   * Null until the first save, and replaced as a whole list each time cookies are saved.
   */
  private List<Cookie> cookies;
  /**
   * The interceptor reads this on every request, and while it is null requests go out without an
   * Authorization header.
   */
  private String token;

  public ObsavikNetworkRepository(String baseUrl, EventBus eventBus, UserRepository userRepository) {
    this.eventBus = eventBus;
    this.userRepository = userRepository;

    // A SocketTimeoutException raised by these 15-second limits counts as a timeout in isTimeout.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS);

    builder.cookieJar(new MyCookieJar());

    Interceptor tokenInterceptor = tokenInterceptor();
    builder.addInterceptor(tokenInterceptor);
    builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

    // Keeps at most one idle connection and evicts it after five minutes idle.
    builder.connectionPool(new ConnectionPool(1, 5, TimeUnit.MINUTES));

    // Incoming Date fields are parsed by DateDeserializer, which first tries this same
    // yyyyMMddHHmmss pattern.
    Gson gson = new GsonBuilder()
        .setDateFormat("yyyyMMddHHmmss")
        .registerTypeAdapter(Date.class, new DateDeserializer())
        .create();

    client = builder.build();

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .client(client)
        .build();

    serviceApi = retrofit.create(ObsavikApi.class);
  }

  /**
   * The token is read per request, so a token from setToken or a re-login applies to the next
   * request without rebuilding the client.
   */
  private Interceptor tokenInterceptor() {
    return chain -> {
      if (token == null) {
        return chain.proceed(chain.request());
      } else {
        Request.Builder builder;
        Request original = chain.request();
        builder = original.newBuilder();
        builder.url(original.url());

        // header() replaces any Authorization header already on the request.
        builder.header("Authorization", "Bearer " + token);

        Request request = builder.build();
        return chain.proceed(request);
      }
    };
  }

  public Observable<ServerOrder> getOrder(String orderID) {
    return call(serviceApi.getOrder(orderID));
  }

  public Observable<String> getProductLabels(String id, Integer qty, Integer templateId) {
    return call(serviceApi.getProductLabels(id, qty, templateId));
  }

  /**
   * Not routed through call(), so it is never retried. Any status other than 200 becomes an
   * HttpException, so a 204 fails even though Retrofit delivered it as a response.
   */
  public Observable<Response<Void>> ping() {
    return serviceApi.ping()
        .compose(toMainThread())
        .flatMap(response -> {
          if (response.code() != 200) {
            return Observable.error(new HttpException(response));
          }
          return Observable.just(response);
        });
  }

  public Observable<ServerOrder> getProcessOrder(String orderID) {
    return call(serviceApi.getProcessOrder(orderID));
  }

  /**
   * Sets the cart status to 1 through the status-change endpoint.
   */
  public Observable<Response<Void>> quickAccept(String orderId) {
    return call(serviceApi.changeStatus(orderId, 1));
  }

  public Observable<List<ServerOrder>> loadNotPrintedCarts() {
    return call(serviceApi.loadNotPrintedCarts());
  }

  public Observable<Response<Void>> changePrintStatus(String uuid, long taskId, int status) {
    return call(serviceApi.changePrintStatus(uuid, taskId, status));
  }

  public Observable<ShopInfo> getShopInfo() {
    return call(serviceApi.getShopInfo());
  }

  /**
   * Takes effect from the next request the interceptor handles. requestAuthorization also calls
   * this after a successful re-login.
   */
  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Subscribes on IO and observes on the main thread but skips call(), so a failed login is not
   * retried. Only the token string from the result is emitted.
   */
  public Observable<String> login(String shopKey, String email, String password) {
    return serviceApi.login(shopKey, new LoginData(email, password))
        .compose(observable -> observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()))
        .map(LoginResult::getToken);
  }

  // Retries failed calls, re-authorizing on 401/403; timeouts keep retrying after the limit
  private <T> Observable<T> call(Observable<T> observable) {
    return observable.compose(toMainThread())
        .retryWhen(errors -> {
          // This is an array so the lambda can mutate it. It is created once per retryWhen
          // subscription, so it counts every failure of one call.
          final int[] retries = {0};
          return errors.flatMap(e -> {
            // The counter adds 2 per failure and reads 2, 4, then 6. The first two failures stay
            // under the limit of 5, and the third onward takes the else branch.
            retries[0] += 1 + 1;
            if (retries[0] < 5) {
              // retryWhen resubscribes on any emitted value, TRUE or FALSE, so the call is retried
              // after the re-login attempt whatever its outcome.
              if (isTokenExpiredError(e)) {
                return requestAuthorization();
              } else {
                // Other errors under the limit resubscribe immediately, with no delay.
                return Observable.just(Boolean.TRUE);
              }
            } else {
              // From the third failure on, a socket timeout or HTTP 504 keeps resubscribing with
              // no cap. Any other error, including 401/403, ends the Observable with that error.
              if (isTimeout(e)) {
                return Observable.just(Boolean.TRUE);
              }
              return Observable.error(e);
            }
          });
        });
  }

  /**
   * Upstream work runs on the IO scheduler, and items are delivered on the Android main thread.
   */
  private <T> Observable.Transformer<T, T> toMainThread() {
    return observable -> observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * With no stored credentials it emits FALSE without a network call. On success the token is
   * persisted first, which notifies onTokenChanged subscribers, and then set for the interceptor.
   * A login error posts TokenExpiredEvent and is turned into FALSE rather than propagated.
   */
  private Observable<Boolean> requestAuthorization() {
    LoginData userData = userRepository.getUserData();
    if (userData == null) {
      return Observable.just(Boolean.FALSE);
    }
    return login(userData.getShopKey(), userData.getEmail(), userData.getPassword())
        .doOnNext(loginToken -> {
          userRepository.saveToken(loginToken);
          setToken(loginToken);
        })
        .map(loginToken -> Boolean.TRUE)
        .onErrorReturn(error -> {
          eventBus.post(new TokenExpiredEvent());
          return Boolean.FALSE;
        });
  }

  private boolean isTimeout(Throwable e) {
    return (e instanceof SocketTimeoutException || (e instanceof HttpException &&
        ((HttpException) e).code() == 504));
  }

  /**
   * Both 401 and 403 count as an expired token. Non-HTTP errors such as socket failures never
   * qualify.
   */
  private boolean isTokenExpiredError(Throwable e) {
    if (e instanceof HttpException) {
      HttpException exception = (HttpException) e;
      return exception.code() == 401 || exception.code() == 403;
    }
    return false;
  }

  /**
   * Ignores the URL in both directions: the list from the latest save replaces the previous one
   * and is sent with every request, whatever the host.
   */
  private class MyCookieJar implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
      ObsavikNetworkRepository.this.cookies = cookies;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
      return cookies == null ? Collections.emptyList() : cookies;
    }
  }

  /**
   * Requests made with this client share the token interceptor, cookie jar and connection pool.
   */
  public OkHttpClient getOkHttpClient() {
    return client;
  }

  /**
   * Tries yyyyMMddHHmmss and then yyyy/MM/dd HH:mm:ss.SSS. If neither parses, it prints the trace
   * and returns null instead of failing the whole response. Formats are created per call because
   * SimpleDateFormat instances are not thread-safe.
   */
  public static class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      if (json == null) {
        return null;
      }

      String stringDate = json.getAsString();
      try {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return format.parse(stringDate);
      } catch (Exception e) {
        try {
          SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
          return format.parse(stringDate);
        } catch (Exception e2) {
          e2.printStackTrace();
          return null;
        }
      }
    }
  }

}
