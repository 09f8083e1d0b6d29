package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.service.MessageService;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.shop.ShopServer;

/** The e-commerce jobs (J13-J16) through the app's wiring against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class EcomLinkTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(new File("stubs/standin/shop/shop.json"));
        server.start(18087);
        // The main screen loads its order sound through MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndStoresTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText shop = activity.findViewById(R.id.login_shop);
        EditText username = activity.findViewById(R.id.login_email);
        EditText password = activity.findViewById(R.id.login_password);
        Button login = activity.findViewById(R.id.login_btn);

        username.setText("anna");
        password.setText("wrong");
        shop.setText("");
        assertEquals(activity.getString(R.string.invalid_shop), shop.getError());
        assertFalse(login.isEnabled());

        shop.setText("torget");
        assertTrue(login.isEnabled());
        login.performClick();
        waitFor(() -> activity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isEnabled());
        assertEquals("", SpUtils.get(App.getInstance(), "token", ""));

        password.setText("kanel42");
        login.performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("torget", SpUtils.get(App.getInstance(), "client_id", ""));
        assertEquals("anna", SpUtils.get(App.getInstance(), "username", ""));
        assertFalse(((String) SpUtils.get(App.getInstance(), "token", "")).isEmpty());
        assertFalse(((String) SpUtils.get(App.getInstance(), "refresh_token", "")).isEmpty());
    }

    @Test
    public void cartsNotYetPrintedAndPushedCartsArePrintedOnceWithStatusAndAutoAccept() throws Exception {
        App app = App.getInstance();
        SpUtils.put(app, "client_id", "torget");
        SpUtils.put(app, "username", "anna");
        SpUtils.put(app, "password", "kanel42");
        SpUtils.put(app, "token", "stored");
        new UserRepository(app).saveAutoAccept(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);

        // No printer is set up for the roles, so each cart is reported printed (1) at once.
        String stored = "c0a80001-0000-4000-8000-000000000001";
        waitFor(() -> server.getPrintStatusReports().contains(stored + " 501 1"));
        waitFor(() -> server.getOrderStatusChanges().contains(stored + " 1"));
        waitFor(() -> server.getOrderTopicSubscribers() == 1);

        String pushed = "{\"uuid\":\"c0a80001-0000-4000-8000-000000000002\",\"taskId\":502,\"lines\":[]}";
        server.addCart(pushed);
        waitFor(() -> server.getPrintStatusReports().contains("c0a80001-0000-4000-8000-000000000002 502 1"));
        server.addCart(pushed);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.getPrintStatusReports().size());
    }

    /** Runs the main looper until the condition holds (the work itself runs on Rx io threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
