/*
 * Tests the recurring app check. Once a token is stored, setupRecurringAlarm schedules a repeating
 * alarm that fires AppCheckerReceiver. When the app has no task left, the receiver reopens
 * MainActivity, which then shows the app-closed warning. Without a token no alarm is set and the
 * receiver starts nothing.
 */
package no.obsavik.posprinters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;

import no.obsavik.posprinters.receiver.AppCheckerReceiver;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppCheckerTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void registerSounds() {
        // Registers media info so Robolectric's MediaPlayer shadow can prepare R.raw.order_coming.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.order_coming), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void loggedInAndNotRunningBringsBackTheMainScreenWithTheWarning() throws Exception {
        // A stored token is what counts as logged in here; the logged-out test stores none.
        SpUtils.put(app, "token", "token-1");
        app.setupRecurringAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        assertEquals(AppCheckerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With one app task present the app counts as running, so firing the alarm must start no
        // activity.
        shadowOf(activityManager).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With no tasks left, the receiver must start MainActivity in a new task, which starting
        // from a non-activity context requires.
        shadowOf(activityManager).setAppTasks(Collections.emptyList());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Starts MainActivity with the receiver's own intent, which must make it show the
        // warning_app_closed dialog.
        Robolectric.buildActivity(MainActivity.class, started).setup();
        String warning = app.getString(R.string.warning_app_closed);
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Any shown dialog with the warning text is enough.
            shown |= message != null && warning.contentEquals(message.getText());
        }
        assertTrue(shown);

        app.cancelRecurringAlarm();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void loggedOutSetsNoAlarmAndTheCheckerStartsNothing() {
        app.setupRecurringAlarm();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Fires the receiver directly, since there is no alarm to send.
        app.sendBroadcast(new Intent(app, AppCheckerReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
