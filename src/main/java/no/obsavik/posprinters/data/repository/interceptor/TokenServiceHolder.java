/*
 * Obtains new access tokens synchronously for the authenticator, using credentials and tokens kept
 * in shared preferences. relogin logs in again with the stored client id, username and password
 * and saves both returned tokens. refreshToken exchanges the stored refresh token for a new access
 * token. Both block the calling thread on the login service and post a TokenExpiredEvent when the
 * attempt is rejected. A lazily created single instance is shared.
 */
package no.obsavik.posprinters.data.repository.interceptor;

import io.reactivex.schedulers.Schedulers;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.data.domain.login.Authentication;
import no.obsavik.posprinters.data.domain.login.Jwt;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.service.LoginService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.event.TokenExpiredEvent;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class TokenServiceHolder {
    private static TokenServiceHolder instance;

    private TokenServiceHolder() {
    }

    /**
     * Returns the new access token, or null when no client id is stored or no Jwt is received. The
     * token is saved before returning, so threads waiting in the authenticator can read it.
     */
    public String relogin() {
        String clientId = (String) SpUtils.get(App.getInstance(), "client_id", "");
        L.d("clientId = " + clientId);
        if (StringUtils.isBlank(clientId)) {
            return null;
        }
        String username = (String) SpUtils.get(App.getInstance(), "username", "");
        String password = (String) SpUtils.get(App.getInstance(), "password", "");
        // subscribeOn moves the request to the io scheduler, but blockingFirst still holds the
        // current thread until the first item arrives.
        Jwt jwt = ApiRepository.getInstance().obtainRetrofitService(LoginService.class)
                                          .login(clientId, new Authentication(username, password))
                                          .subscribeOn(Schedulers.io())
                                          .blockingFirst();
        L.d("Relogin jwt received = " + (jwt != null));
        if (jwt == null) {
            EventBus.getInstance().post(new TokenExpiredEvent());
            return null;
        }
        SpUtils.put(App.getInstance(), "token", jwt.getToken());
        SpUtils.put(App.getInstance(), "refresh_token", jwt.getRefreshToken());
        return jwt.getToken();
    }

    public String refreshToken() {
        String refreshToken = (String) SpUtils.get(App.getInstance(), "refresh_token", "");
        if (StringUtils.isBlank(refreshToken)) {
            return null;
        }
        Response<String> response = ApiRepository.getInstance().obtainRetrofitService(LoginService.class)
                                                .refreshToken(refreshToken)
                                                .blockingFirst();
        L.d("Refresh token response: code = " + response.code());
        // Only a 401 is treated as an expired session; other failures fall through and return null
        // without posting an event.
        if (!response.isSuccessful() && response.code() == 401) {
            EventBus.getInstance().post(new TokenExpiredEvent());
            return null;
        }
        if (response.isSuccessful()) {
            // Only the access token is replaced; the stored refresh token is kept.
            SpUtils.put(App.getInstance(), "token", response.body());
            return response.body();
        }

        return null;
    }

    public static TokenServiceHolder getInstance() {
        if (instance == null) {
            instance = new TokenServiceHolder();
        }
        return instance;
    }
}
