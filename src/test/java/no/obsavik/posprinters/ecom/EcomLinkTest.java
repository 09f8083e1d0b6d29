/*
 * Drives LoginActivity's fields and button against the shop server, and logout from the main menu,
 * checking the saved session through SpUtils. A wrong password is refused with a toast and leaves
 * the token empty. The right password finishes the activity, starts MainActivity and stores client
 * id, username, token and refresh token. Logout clears the token, stops MessageService, removes
 * the order-topic subscription and hides the connection status.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.service.MessageService;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login to the e-commerce server and logout from the main menu, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class EcomLinkTest {
    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndStoresTheSession() throws Exception {
        LoginActivity activity = world.start(LoginActivity.class, null);
        EditText shop = activity.findViewById(R.id.login_shop);
        EditText username = activity.findViewById(R.id.login_email);
        EditText password = activity.findViewById(R.id.login_password);
        Button login = activity.findViewById(R.id.login_btn);

        username.setText("anna");
        password.setText("wrong");
        // The shop is emptied last, so the invalid_shop error and the disabled button come from
        // the shop field alone.
        shop.setText("");
        assertEquals(activity.getString(R.string.invalid_shop), shop.getError());
        assertFalse(login.isEnabled());

        shop.setText("torget");
        assertTrue(login.isEnabled());
        login.performClick();
        // Failure shows only as a toast; the button stays enabled for another try and no token is
        // saved.
        world.waitFor(() -> activity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isEnabled());
        assertEquals("", SpUtils.get(App.getInstance(), "token", ""));

        password.setText("kanel42");
        login.performClick();
        // A successful login finishes the activity; the next started intent must target
        // MainActivity.
        world.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("torget", SpUtils.get(App.getInstance(), "client_id", ""));
        assertEquals("anna", SpUtils.get(App.getInstance(), "username", ""));
        assertFalse(((String) SpUtils.get(App.getInstance(), "token", "")).isEmpty());
        assertFalse(((String) SpUtils.get(App.getInstance(), "refresh_token", "")).isEmpty());
    }

    @Test
    public void logoutFromTheMenuClearsTheTokenAndStopsTheLink() throws Exception {
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        world.networkUp();
        // Also waits for the one print report of the cart printed on connect, so logout comes
        // after that work.
        world.waitFor(() -> world.server.getOrderTopicSubscribers() == 1 && world.server.getPrintStatusReports().size() == 1);

        world.clickMenu(main, R.id.action_logout);
        assertEquals("", SpUtils.get(App.getInstance(), "token", ""));
        // isStoppedBySelf is true only if MessageService called stopSelf.
        assertTrue(shadowOf(MessageService.getInstance()).isStoppedBySelf());
        world.waitFor(() -> world.server.getOrderTopicSubscribers() == 0);
        // With the link stopped, the connection status view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.text_ecom_status).getVisibility());
    }
}
