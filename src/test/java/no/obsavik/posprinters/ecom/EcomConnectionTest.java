/*
 * Drives the main screen through a shop server that goes offline and comes back, checking the
 * connection status text, the disconnected sound, the ping backoff, and the re-login and
 * resubscribe. The StreamSoundPool shadow keeps its last instance and the ids of started,
 * unstopped streams in static fields. The tests fire the pool's load-complete callback themselves
 * and then read which streams are playing. Since those fields are static, the second test clears
 * playing before its own offline step so earlier playbacks do not count.
 */
package no.obsavik.posprinters.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The web-shop connection handling: the status on the main screen, the "disconnected" sound, ping with backoff while the
 * server is unreachable and the re-login and reconnect once it answers again.
 */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
@Config(shadows = EcomConnectionTest.StreamSoundPool.class)
public class EcomConnectionTest {
    @Rule public EcomWorld world = new EcomWorld();

    @Test
    public void lostServerIsShownPingedWithBackoffAndReconnectedAfterReLogin() throws Exception {
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        TextView status = main.findViewById(R.id.text_ecom_status);
        // Audio is switched on from the menu before the network comes up; the sound checks below
        // rely on it.
        world.clickMenu(main, R.id.action_play_audio);
        world.networkUp();
        world.waitFor(() -> main.getString(R.string.ecom_status_connected).contentEquals(status.getText()));
        assertEquals(View.VISIBLE, status.getVisibility());

        // setOffline makes the server stop answering, which the main screen must show as
        // disconnected.
        world.server.setOffline(true);
        world.waitFor(() -> main.getString(R.string.ecom_status_disconnected).contentEquals(status.getText()));
        // The test fires the load-complete callback for R.raw.disconnected itself, on the last
        // pool that installed a listener; exactly one stream must then be playing.
        StreamSoundPool.last.notifyResourceLoaded(R.raw.disconnected, true);
        assertEquals(1, StreamSoundPool.playing.size());
        // A failed ping is retried after twice the wait of the one before (1 s after the last answer, then 2 s, 4 s)
        world.waitFor(() -> ApiRepository.getInstance().networkCheckPeriod == 4);
        assertTrue(count("GET /status/ping") >= 3);

        // Logins are counted before the server comes back, so the later greater-than check proves
        // a fresh POST /user/auth after reconnecting.
        int logins = count("POST /user/auth");
        world.server.setOffline(false);
        world.waitFor(() -> main.getString(R.string.ecom_status_connected).contentEquals(status.getText()));
        assertTrue(count("POST /user/auth") > logins);
        // One subscriber after reconnect means the order topic is subscribed once, not twice; an
        // empty playing list means the disconnected stream was stopped.
        assertEquals(1, world.server.getOrderTopicSubscribers());
        assertTrue(StreamSoundPool.playing.isEmpty());
    }

    @Test
    public void connectionBackBeforeTheSoundHasLoadedPlaysNoSound() throws Exception {
        world.loggedIn("stored");
        MainActivity main = world.start(MainActivity.class, null);
        TextView status = main.findViewById(R.id.text_ecom_status);
        world.clickMenu(main, R.id.action_play_audio);
        world.networkUp();
        world.waitFor(() -> main.getString(R.string.ecom_status_connected).contentEquals(status.getText()));
        // Clears streams left from earlier so the final empty check only concerns this test.
        StreamSoundPool.playing.clear();

        world.server.setOffline(true);
        world.waitFor(() -> main.getString(R.string.ecom_status_disconnected).contentEquals(status.getText()));
        world.server.setOffline(false);
        world.waitFor(() -> main.getString(R.string.ecom_status_connected).contentEquals(status.getText()));
        // The sound finishes loading only after the status is connected again, and nothing may
        // start then.
        StreamSoundPool.last.notifyResourceLoaded(R.raw.disconnected, true);

        assertTrue(StreamSoundPool.playing.isEmpty());
    }

    /**
     * Counts exact "METHOD /path" matches in the server's request log.
     */
    private int count(String request) {
        return (int) world.server.getRequests().stream().filter(request::equals).count();
    }

    /** A sound pool that gives each playback its own stream id and stops only the stream it is told. */
    @Implements(SoundPool.class)
    public static class StreamSoundPool extends ShadowSoundPool {
        /**
         * last is set whenever the app installs a load-complete listener, so it is the most recent
         * pool created.
         */
        static StreamSoundPool last;
        static final List<Integer> playing = new ArrayList<>();

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            last = this;
            super.setOnLoadCompleteListener(listener);
        }

        @Implementation
        protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            super._play(soundId, leftVolume, rightVolume, priority, loop, rate);
            // The id is 100 plus the list size before adding: the first play gives 100, a second
            // while it plays gives 101.
            playing.add(100 + playing.size());
            return 100 + playing.size() - 1;
        }

        @Implementation
        protected void stop(int streamId) {
            // Integer.valueOf selects remove(Object), so the id is removed by value rather than as
            // an index; an id not in the list changes nothing.
            playing.remove(Integer.valueOf(streamId));
        }
    }
}
