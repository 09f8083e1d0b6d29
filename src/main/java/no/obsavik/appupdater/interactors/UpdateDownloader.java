/*
 * Downloads the APK that a VersionInfo's update URL points to and saves it in the app's external
 * cache directory. The saved File is emitted through an RxJava Observable. The constructor splits
 * the update URL: scheme, host and port become the Retrofit base URL, and the path plus query is
 * passed on each call through @Url. downloadUpdate streams the response into saveToDiskRx, which
 * copies it in 4 KB chunks and reports percentages to the AppDownloadCallback. It then emits the
 * file once and completes, or emits the error instead. No scheduler is set here, so the request
 * and the disk writes run on whatever thread subscribes.
 */
package no.obsavik.appupdater.interactors;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.appupdater.model.VersionInfo;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public class UpdateDownloader {

    private final Context context;
    private final VersionInfo versionInfo;
    private final AppDownloadApi appDownloadApi;

    public UpdateDownloader(Context context, VersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;

        String baseUrl = getBaseUrl(versionInfo.getUpdateUrl());

        OkHttpClient.Builder http = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The logger is added as a network interceptor at BODY level.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        http.addNetworkInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(http.build())
                .build();
        appDownloadApi = retrofit.create(AppDownloadApi.class);
    }

    public Observable<File> downloadUpdate(final AppUpdater.AppDownloadCallback callback) {
        // The relative path begins with "/", so it resolves against the base URL's host.
        return appDownloadApi.downloadFile(getUpdateFilePath(versionInfo))
                 .flatMap(response -> saveToDiskRx(versionInfo, response, callback));
    }
  
    private Observable<File> saveToDiskRx(VersionInfo versionInfo, final Response<ResponseBody> response, AppUpdater.AppDownloadCallback callback) {
        return Observable.create(subscriber -> {
            try {
                // A null body is turned into an onError emission by the catch below.
                if (response.body() == null) {
                    throw new Exception("Body is empty");
                }

                String fileName;
                String filenameHeader = response.headers().get("Content-Disposition");
                // The fallback name is appId plus ".apk", or "ps-update.apk" when appId is null or
                // empty.
                String filenameDefault = (!TextUtils.isEmpty(versionInfo.getAppId())) ? versionInfo.getAppId() + ".apk" : "ps-update.apk";

                if (filenameHeader != null) {
                    // This strips the "attachment; filename=" prefix, turns backslashes into
                    // slashes and keeps only the last path segment. A header value of "attachment;
                    // filename=../a/x.apk" therefore yields "x.apk".
                    fileName = new File(filenameHeader.replace("attachment; filename=", "").replace('\\', '/')).getName();
                    // Names that resolve to nothing or to a directory reference fall back to the
                    // default name.
                    if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                        fileName = filenameDefault;
                    }
                } else {
                    fileName = filenameDefault;
                }
                File destinationFile = new File(context.getExternalCacheDir(), fileName);
                // An existing file with the same name is deleted first, so the new download
                // replaces it.
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }

                InputStream is = response.body().byteStream();
                // contentLength is -1 when the server sends no length; in that case no progress is
                // reported.
                long filesize = response.body().contentLength();

                BufferedSink bufferedSink = null;
                try {
                    bufferedSink = Okio.buffer(Okio.sink(destinationFile));

                    byte[] buffer = new byte[1024 * 4];

                    long total = 0;
                    int count = 0;
                    // read returns -1 at the end of the stream; 0 cannot occur here because the
                    // buffer is never empty.
                    while ((count = is.read(buffer)) > 0) {
                        total += count;
                        bufferedSink.write(buffer, 0, count);
                        if (filesize > 0) {
                            // For example, 2048 bytes read of 8192 gives (2048 / 8192.0) * 100 =
                            // 25.
                            int progress = (int) ((total / (double) filesize) * 100);
                            callback.onProgressChanged(progress);
                        }
                    }
                } finally {
                    // The nested finally still closes the sink, and so flushes its buffered bytes,
                    // even if closing the input stream throws.
                    try {
                        is.close();
                    } finally {
                        if (bufferedSink != null) {
                            bufferedSink.close();
                        }
                    }
                }
                Log.d("UPDATE", "saveToDiskRx destinationFile = " + destinationFile.getPath());
                // A successful save emits exactly one item and then completes.
                subscriber.onNext(destinationFile);
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether I/O, a missing body or a callback exception, is delivered
                // to the subscriber as onError.
                subscriber.onError(e);
            }
        });
    }

    /**
     * Returns an empty string when the URL cannot be parsed.
     */
    private String getBaseUrl(String url) {
        String baseUrl = "";

        try {
            URL u = new URL(url);
            // A port of -1 means the URL named no port, so the scheme's default port stays
            // implicit.
            if (u.getPort() == -1) {
                baseUrl = u.getProtocol() + "://" + u.getHost() + "/";
            } else {
                baseUrl = u.getProtocol() + "://" + u.getHost() + ":" + u.getPort() + "/";
            }
        } catch (MalformedURLException e) {
            return baseUrl;
        }
        return baseUrl;
    }

    private String getUpdateFilePath(VersionInfo versionInfo) {
        Uri uri = Uri.parse(versionInfo.getUpdateUrl());
        Log.d("UPDATE", "uri.getPath() = " + uri.getPath());
        String path = uri.getPath();
        if (uri.getEncodedQuery() != null) {
            path += "?" + uri.getEncodedQuery();
        }
        return path;
    }

    private interface AppDownloadApi {

        @Streaming
        @GET
        Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);

    }
}
