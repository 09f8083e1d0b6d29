package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.EscPosNetworkPrinter;
import standin.shop.ShopServer;

/**
 * The world around the app in the e-commerce tests: the stand-in shop server (at R.string.api_url), stand-in
 * printers, the device's network and the system's running of the services the app starts.
 */
public class EcomWorld extends ExternalResource {
    public ShopServer server;
    private final TemporaryFolder folder = new TemporaryFolder();
    private final List<EscPosNetworkPrinter> printers = new ArrayList<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new ShopServer(new File("stubs/standin/shop/shop.json"));
        server.start(18087);
        // The main screen loads its order sound through MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Override
    protected void after() {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        try {
            for (EscPosNetworkPrinter printer : printers) {
                printer.close();
            }
            server.shutdown();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        folder.delete();
    }

    /** A stand-in network printer on the port, set up for the roles (1 sales, 2 kitchen, 3 bar, 4 label). */
    public File printer(int port, Integer... roles) throws Exception {
        File printed = folder.newFile();
        printers.add(new EscPosNetworkPrinter(port, printed));
        PrinterInfo info = new PrinterInfo();
        info.setId(port);
        info.setName("Printer " + port);
        info.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        info.setIpAddress("127.0.0.1");
        info.setPort(port);
        for (Integer role : roles) {
            info.getPrinterType().add(role);
        }
        new PreferencesPrintersRepository(App.getInstance()).addPrinter(info);
        return printed;
    }

    public static String printed(File printer) throws Exception {
        return new String(Files.readAllBytes(printer.toPath()), StandardCharsets.UTF_8);
    }

    /** What LoginActivity stores after a login (the token is checked by the server only when used). */
    public void loggedIn(String token) {
        App app = App.getInstance();
        SpUtils.put(app, "client_id", "torget");
        SpUtils.put(app, "username", "anna");
        SpUtils.put(app, "password", "kanel42");
        SpUtils.put(app, "token", token);
    }

    /** A token from the shop server's login, as the web shop puts it in its print links. */
    public String token() throws Exception {
        Request login = new Request.Builder().url("http://127.0.0.1:18087/user/auth").header("X-Shop-Url-Key", "torget")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"login\":\"anna\",\"password\":\"kanel42\"}")).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("token").getAsString();
        }
    }

    public <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** The device's network comes up: Android calls the registered network callbacks (Robolectric does not). */
    public void networkUp() {
        ConnectivityManager connectivity = App.getInstance().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        idle();
    }

    /** Runs the main looper and, as the system would, the services the app started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, started).create();
                    services.put(type, controller);
                }
                controller.withIntent(started).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until the condition holds (the app's work runs on Rx io threads and the printers' job queue). */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the main menu's item as shown (checked as MainActivity.onPrepareOptionsMenu set it). */
    public void clickMenu(MainActivity main, int item) {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(item));
        idle();
    }

    /** Lets the app work for a while, for things that must not happen. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
