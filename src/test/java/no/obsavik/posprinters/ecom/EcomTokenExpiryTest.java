/*
 * Drives the app against the local shop server until its stored token stops working and the saved
 * password no longer logs in, then checks that the main screen closes and starts LoginActivity.
 * The first wait makes sure the main screen has subscribed to the order topic and sent its one
 * print status report before tokens expire. The new cart is what makes the app call the server
 * again. Login attempts are counted from the server's request log, so only the difference from the
 * starting count matters.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.service.OrderService;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A token the server no longer takes, and a re-login it refuses, lead to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class EcomTokenExpiryTest {
    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void expiredTokenAndRefusedReLoginOpenTheLoginScreenAndLaterRequestsLogInAgain() throws Exception {
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        world.networkUp();
        world.waitFor(() -> world.server.getOrderTopicSubscribers() == 1 && world.server.getPrintStatusReports().size() == 1);

        world.server.expireTokens();
        // Only the server's password changes; the app keeps kanel42, so the re-login it tries is
        // refused.
        world.server.setPassword("anna", "changed");
        int logins = logins();
        world.server.addCart("{\"taskId\":601,\"lines\":[]}");
        world.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(logins + 1, logins());

        // The failed re-login left no refresh marked as running: the next refused request logs in again
        try {
            ApiRepository.getInstance().obtainRetrofitService(OrderService.class).getShopInfo()
                    .subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst();
            fail();
        } catch (RuntimeException refused) {
            assertEquals(logins + 2, logins());
        }
    }

    private int logins() {
        return (int) world.server.getRequests().stream().filter("POST /user/auth"::equals).count();
    }
}
