/*
 * Answers OkHttp authentication challenges by obtaining a fresh token and retrying the request
 * with a replaced Authorization header. Failures on the auth or refresh endpoints post a
 * TokenExpiredEvent and stop retrying. One thread runs the relogin while concurrent callers poll
 * an atomic flag, then read the token that relogin saved to preferences.
 */
package no.obsavik.posprinters.data.repository.interceptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.event.TokenExpiredEvent;
import no.obsavik.posprinters.utils.preference.SpUtils;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.apache.commons.lang3.StringUtils;

public class TokenAuthenticator implements Authenticator {
    private final TokenServiceHolder service;

    /**
     * True while one thread runs relogin, so other threads wait for it instead of logging in
     * again.
     */
    private AtomicBoolean tokenRefreshInProgress = new AtomicBoolean(false);

    public TokenAuthenticator(TokenServiceHolder service) {
        this.service = service;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Returning null tells OkHttp not to retry, so the failed response reaches the caller.
        if (response.request().url().uri().getPath().endsWith("/user/auth")) {
            L.d("Authenticate auth response: code = " + response.code());
            EventBus.getInstance().post(new TokenExpiredEvent());
            return null;
        }
        if (response.request().url().uri().getPath().endsWith("/user/auth/refresh")) {
            L.d("Authenticate refresh response: code = " + response.code());
            EventBus.getInstance().post(new TokenExpiredEvent());
            return null;
        }

        String token = null;
        try {
            // Only the thread that flips the flag from false to true runs relogin. The finally
            // block clears the flag even if relogin throws, which releases the waiting threads.
            if (tokenRefreshInProgress.compareAndSet(false, true)) {
                try {
                    token = service.relogin();
                } finally {
                    tokenRefreshInProgress.set(false);
                }
            } else {
                waitForRefresh();
                // Waiters pick up whatever relogin stored, which may be the old token if relogin
                // returned null.
                token = (String) SpUtils.get(App.getInstance(), "token", "");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            L.e(e);
        }
        // Covers a null from relogin, an interrupted wait, and an empty stored token.
        if (StringUtils.isBlank(token)) {
            return null;
        }
        return response.request().newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", !token.equals("") ? ("Bearer " + token) : "")
                .build();
    }


    /**
     * Polls every 100 ms until the flag clears, with no timeout.
     */
    private void waitForRefresh() throws InterruptedException {
        while (tokenRefreshInProgress.get()) {
            Thread.sleep(100);
        }
    }
}
