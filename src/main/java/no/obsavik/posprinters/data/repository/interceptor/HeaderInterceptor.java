/*
 * Adds a bearer token read from shared preferences to each outgoing OkHttp request, except
 * requests whose URL contains "auth", which pass through unchanged.
 */
package no.obsavik.posprinters.data.repository.interceptor;

import java.io.IOException;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.utils.preference.SpUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    public static final String PRE_HEADER_TOKEN = "Bearer ";
    public static final String AUTHORIZATION = "Authorization";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The substring can match anywhere in the full URL string, including the host or the
        // query.
        if (chain.request().url().toString().contains("auth")) {
            return chain.proceed(chain.request());
        }
        String token = (String) SpUtils.get(App.getInstance(), "token", "");
        // When no token is stored, the header is still added, with an empty value instead of
        // "Bearer ".
        return chain.proceed(chain.request().newBuilder()
                .addHeader(AUTHORIZATION, !"".equals(token) ? (PRE_HEADER_TOKEN + token) : "")
                .build());
    }
}
