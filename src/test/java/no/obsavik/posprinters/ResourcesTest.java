/*
 * Checks that resources resolve. The app name read through both R classes gives the same "POS
 * Printers" text, and the about dialog layout inflates with its version and download views.
 */
package no.obsavik.posprinters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesResolveThroughTheFirstCommitIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("POS Printers", context.getString(R.string.app_name));
        assertEquals(context.getString(R.string.app_name),
                context.getString(no.obsavik.posprinters.domain.R.string.app_name));
        // Inflated without a parent, since only the view ids are checked.
        View about = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
        assertNotNull(about.findViewById(R.id.aboutVersion));
        assertNotNull(about.findViewById(R.id.download_apk));
    }
}
