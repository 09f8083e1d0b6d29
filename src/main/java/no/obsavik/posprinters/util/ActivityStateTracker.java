/*
 * Counts resumed activities to tell when the app as a whole moves between foreground and
 * background. A pause that brings the count to 0 does not mean background straight away. It
 * schedules a callback on the main thread after a delay, and a resume before the callback runs
 * cancels it. Both methods must be called on matching resume/pause pairs, or the counter drifts.
 */
package no.obsavik.posprinters.util;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Should be called in each activity's onResume() and onPause() to track the current state of the app.
 */
@Singleton
public class ActivityStateTracker {

    private static final String TAG = "ActivityStateTracker";

    /**
     * Static but assigned in the constructor, so its value is only set once an instance exists. It
     * is always 1000 ms as shown.
     */
    private static long BACKGROUND_EVENT_DELAY;
    private static final long BACKGROUND_EVENT_DELAY_NORMAL = 1000;

    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    private int activityCounter = 0;
    private boolean awaitingBackgroundSwitch = false;
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the exact posted
     * callback.
     */
    private final Runnable appInBackground = this::onSwitchedToBackground;

    @Inject
    public ActivityStateTracker() {
        BACKGROUND_EVENT_DELAY = BACKGROUND_EVENT_DELAY_NORMAL;
    }

    public void onActivityResumed() {
        activityCounter++;
        // A foreground switch only happens when the count rises to 1 with no background switch
        // pending. Going A paused to B resumed within 1000 ms still has the flag set, so it is not
        // reported as a new foreground.
        if (activityCounter == 1 && !awaitingBackgroundSwitch) {
            onSwitchedToForeground();
        }
        awaitingBackgroundSwitch = false;
        MAIN_THREAD_HANDLER.removeCallbacks(appInBackground);
    }

    public void onActivityPaused() {
        activityCounter--;
        if (activityCounter == 0) {
            awaitingBackgroundSwitch = true;
            // Schedules the background switch. If any activity resumes within the delay,
            // onActivityResumed removes this callback.
            MAIN_THREAD_HANDLER.postDelayed(appInBackground, BACKGROUND_EVENT_DELAY);
        }
    }

    private void onSwitchedToBackground() {
        awaitingBackgroundSwitch = false;
    }

    private void onSwitchedToForeground() {
    }
}
