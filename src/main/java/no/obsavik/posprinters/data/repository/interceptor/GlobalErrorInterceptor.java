package no.obsavik.posprinters.data.repository.interceptor;

import java.io.IOException;

import no.obsavik.posprinters.domain.L;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes every request on and logs the responses that failed.
 */
public class GlobalErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 101 is the websocket upgrade, not a failure.
        if (!response.isSuccessful() && response.code() != 101) {
            L.d("HTTP " + response.code() + " " + request.method() + " " + request.url().encodedPath());
        }
        return response;
    }
}
