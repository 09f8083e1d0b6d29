/*
 * Base for the app's MVP activities. It binds a subclass's ButterKnife views each time a layout is
 * set through setContentView, and reports resume and pause to the injected ActivityStateTracker.
 */
package no.obsavik.posprinters.ui.activity.base;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.arellomobile.mvp.MvpAppCompatActivity;

import javax.inject.Inject;

import no.obsavik.posprinters.util.ActivityStateTracker;

/**
 * Base activity class, which will call {@link ButterKnife} for view injection
 */
public class BaseActivity extends MvpAppCompatActivity {

    /**
     * Must be injected before the first onResume, or the tracker calls below fail with a
     * NullPointerException; LoginActivity does this in onCreate.
     */
    @Inject
    ActivityStateTracker activityStateTracker;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityStateTracker.onActivityResumed();
    }

    @Override
    protected void onPause() {
        activityStateTracker.onActivityPaused();
        super.onPause();
    }
}
