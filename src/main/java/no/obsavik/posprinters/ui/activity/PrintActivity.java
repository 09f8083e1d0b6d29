/*
 * Handles a VIEW intent whose URI query carries a bearer token and a print request, builds an HTTP
 * API client with that token, and hands the request to EcomPrintService. With type label, every
 * query parameter other than token, type and templateId is read as an item id with a quantity and
 * printed as labels. With type punch_clock, a URL-safe Base64 report is decoded; with no type, an
 * order is printed. Every return path ends in finishAffinity(), so the activity never stays on
 * screen after dispatching.
 */
package no.obsavik.posprinters.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.service.OrderService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.service.EcomPrintService;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PrintActivity extends BaseActivity {

    /**
     * These are the query parameter names read from the incoming URI.
     */
    public static final String TOKEN_PARAM = "token";
    public static final String ORDER_ID_PARAM = "orderId";
    public static final String LOCATIONS_PARAM = "locations";
    public static final String PROCESS_PARAM = "process";

    public static final String TYPE = "type";
    public static final String TYPE_ORDER = "order";
    public static final String TYPE_PUNCH_CLOCK = "punch_clock";
    public static final String TYPE_LABEL = "label";
    public static final String REPORT = "report";
    public static final String TEMPLATE = "templateId";

    @Inject protected EcomPrintService ecomPrintService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        // Injection must run before ecomPrintService is used further down.
        App.getAppComponent().inject(this);

        Intent intent = getIntent();
        // Only ACTION_VIEW intents are served; any other intent closes the task without making a
        // request.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW)) {
            finishAffinity();
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            finishAffinity();
            return;
        }

        // Either value is null when its parameter is absent from the URI.
        String token = data.getQueryParameter(TOKEN_PARAM);
        String type = data.getQueryParameter(TYPE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(L::d);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);
        // Interceptors run in the order they are added, so the logging interceptor sees the
        // request before this one adds the Authorization header, and the logged request headers do
        // not include the token.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request newRequest = original.newBuilder()
                    .addHeader("Authorization", "Bearer " + token)
                    .build();

            return chain.proceed(newRequest);
        });

        OkHttpClient client = httpClient.build();
        // The base URL comes from the api_url string resource, bodies are converted with the
        // shared Gson from Json.INSTANCE, and calls are exposed as RxJava 2 types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create(Json.INSTANCE.gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        OrderService orderService = retrofit.create(OrderService.class);

        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_LABEL)) {
                String templateId = data.getQueryParameter(TEMPLATE);
                // A missing templateId falls back to template 1; a non-numeric one ends the
                // activity before any label is printed.
                if (templateId == null) {
                    templateId = String.valueOf(1);
                }

                Map<String, String> labels = new HashMap<>();
                // getQueryParameterNames returns each name once and getQueryParameter returns the
                // first value of a repeated name, so a repeated item id prints only its first
                // quantity.
                for (String parameterName : data.getQueryParameterNames()) {
                    if (parameterName.equals(TOKEN_PARAM) ||
                            parameterName.equals(TYPE) ||
                            parameterName.equals(TEMPLATE)) {
                        continue;
                    }

                    labels.put(parameterName, data.getQueryParameter(parameterName));
                }

                int template;
                try {
                    template = Integer.parseInt(templateId);
                } catch (NumberFormatException e) {
                    finishAffinity();
                    return;
                }

                // Example: ?token=t&type=label&templateId=2&A1=3&B2=0&C3=x prints 3 labels of item
                // A1 with template 2. B2 is skipped for its zero quantity, and C3 is skipped
                // because its value is not a number.
                for (String itemId : labels.keySet()) {

                    int quantity;
                    try {
                        quantity = Integer.parseInt(labels.get(itemId));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (quantity <= 0) {
                        continue;
                    }

                    // This runs once per valid item, each time with that item's own quantity.
                    ecomPrintService.printLabel(orderService, itemId, quantity, template);
                }
                finishAffinity();
                return;

            } else if (type.equals(TYPE_PUNCH_CLOCK)) {
                String report = data.getQueryParameter(REPORT);
                // A blank or absent report skips decoding and falls through to the final
                // finishAffinity().
                if (StringUtils.isNotBlank(report)) {

                    try {
                        byte[] decode = Base64.decode(report, Base64.URL_SAFE);
                        // The decoded report is not used further
                        String reportText = new String(decode, "UTF-8");
                        finishAffinity();
                        return;
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

        } else {
            String orderId = data.getQueryParameter(ORDER_ID_PARAM);
            String locations = data.getQueryParameter(LOCATIONS_PARAM);
            // parseBoolean yields true only for "true" in any letter case, so an absent or
            // different value means false.
            boolean process = Boolean.parseBoolean(data.getQueryParameter(PROCESS_PARAM));

            // locations may be null and is passed on as it is; without both an order id and a
            // token, nothing is printed.
            if (orderId != null && token != null) {
                ecomPrintService.print(orderService, orderId, locations, process);
                finishAffinity();
                return;
            }
        }

        // This line is reached for an unknown type, a blank punch clock report, a failed UTF-8
        // decode, or an order request that lacks its id or token.
        finishAffinity();
    }
}
