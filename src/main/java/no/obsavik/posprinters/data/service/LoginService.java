/*
 * Retrofit HTTP endpoints for server reachability, app version lookup, message loading, login and
 * token refresh, each returning an RxJava Observable; ping and refreshToken wrap the reply in
 * Response so callers can read the HTTP status as well as the body.
 */
package no.obsavik.posprinters.data.service;

import io.reactivex.Observable;

import java.util.List;

import no.obsavik.posprinters.data.domain.login.Authentication;
import no.obsavik.posprinters.data.domain.login.Jwt;
import no.obsavik.posprinters.data.domain.message.Message;
import no.obsavik.posprinters.data.domain.update.VersionInfo;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    @GET("/status/ping")
    Observable<Response<Void>> ping();

    @GET("/admin/version")
    Observable<VersionInfo> version(@Query("id") String id);

    @GET("/message")
    Observable<List<Message>> loadMessages(@Query("date") String getMessagesAfterDate);

    /**
     * The shop key is sent in the X-Shop-Url-Key header, while the credentials object becomes the
     * request body through the configured converter.
     */
    @POST("/user/auth")
    Observable<Jwt> login(@Header("X-Shop-Url-Key") String shopUrlKey, @Body Authentication auth);

    @GET("/user/auth/refresh")
    Observable<Response<String>> refreshToken(@Query("refresh_token") String refreshToken);
}
