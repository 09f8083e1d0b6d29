/*
 * Fetches version info for the printer package from a fixed servlet endpoint and decides whether
 * the running app needs an update. The JSON is parsed with the shared Json Gson, so its Date rules
 * apply. The HTTP call runs synchronously inside fromCallable on the subscribing thread. A thrown
 * I/O error reaches the subscriber as onError, and every other outcome emits exactly one
 * UpdateInfo.
 */
package no.obsavik.appupdater.interactors;

import android.util.Log;

import no.obsavik.appupdater.model.UpdateInfo;
import no.obsavik.appupdater.model.Version;
import no.obsavik.appupdater.model.VersionInfo;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import rx.Observable;

public class VersionChecker {

    private final VersionCheckApi versionCheckApi;

    public VersionChecker(String baseUrl) {
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Added as an application interceptor, this logs full request and response bodies.
        http.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Json.INSTANCE.gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(http.build())
                .build();
        versionCheckApi = retrofit.create(VersionCheckApi.class);
    }

    public Observable<UpdateInfo> isUpdateRequired(String appKey, String appVersion, boolean forceUpdate) {
        return Observable.fromCallable(() -> {
            // execute blocks until the response arrives; for a non-2xx status Retrofit returns a
            // null body, which falls through to UP_TO_DATE.
            Response<VersionInfo> response = versionCheckApi.getVersionInfo().execute();
            VersionInfo updateInfo = response.body();
            Log.d("UPDATE", "appVersion = " + appVersion);
            Log.d("UPDATE", "versionInfo = " + updateInfo);
            if (updateInfo != null) {
                String updateVersionCode = updateInfo.getVersionCurrent();
                String minVersionCode = updateInfo.getVersionMin();
                Log.d("UPDATE", "updateVersionCode = " + updateVersionCode);
                Log.d("UPDATE", "minVersionCode = " + minVersionCode);
                // forceUpdate skips the version comparisons, but it only takes effect when the
                // server returned a body.
                if (forceUpdate) {
                    return UpdateInfo.updateToVersion(updateInfo);
                }
                // Both comparisons return the same UpdateInfo built from the server data, and the
                // app version is passed in as the raw string.
                if (new Version(minVersionCode).isHigherThan(appVersion)) {
                    return UpdateInfo.updateToVersion(updateInfo);
                }
                if (new Version(updateVersionCode).isHigherThan(appVersion)) {
                    return UpdateInfo.updateToVersion(updateInfo);
                }
            }

            // Reached when the body is null or neither comparison reports a newer version.
            return UpdateInfo.UP_TO_DATE;
        }).defaultIfEmpty(UpdateInfo.UP_TO_DATE);
    }

    private interface VersionCheckApi {

        /**
         * The path begins with "/", so any path in baseUrl is dropped and only its host is used.
         * The query is fixed, so every call asks about the same package.
         */
        @GET("/suservletroot/no.obsavik.mobile.pos.network.Android?state=1&opcode=112&value=no.obsavik.posprinters")
        Call<VersionInfo> getVersionInfo();

    }
}
