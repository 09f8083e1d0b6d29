/*
 * Tests VersionChecker and Version against a local UpdateServer. Version parts compare as numbers.
 * An update is required when the server's version is newer, when the app is below the offered
 * minimum, or when the check is forced.
 */
package no.obsavik.appupdater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import no.obsavik.appupdater.interactors.VersionChecker;
import no.obsavik.appupdater.model.UpdateInfo;
import no.obsavik.appupdater.model.Version;
import no.obsavik.posprinters.LoopbackOnly;

import standin.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class VersionCheckTest {

    private UpdateServer server;
    private VersionChecker checker;

    @Before
    public void setUp() throws Exception {
        // Port 0, with the URL built from getPort, keeps the test off any fixed port.
        server = new UpdateServer(0);
        checker = new VersionChecker("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers, so 10 ranks above 9. A missing part counts as 0, so 1.2 and
        // 1.2.0 are neither higher nor lower.
        assertTrue(new Version("1.2.10").isHigherThan("1.2.9"));
        assertTrue(new Version("1.10").isHigherThan("1.9.99"));
        assertTrue(new Version("1.2.32").isLowerThan("1.3"));
        assertFalse(new Version("1.2").isHigherThan("1.2.0"));
        assertFalse(new Version("1.2").isLowerThan("1.2.0"));
        assertFalse(new Version("2.0").isLowerThan("1.9"));
    }

    @Test
    public void updateOnlyWhenTheServerIsNewerOrTheAppIsBelowTheMinimum() {
        server.offer("no.obsavik.posprinters", "1.2.33", "1.0.0", "fixes", "ps.apk", new byte[]{1});
        UpdateInfo newer = check("1.2.32", false);
        assertTrue(newer.isUpdateRequired());
        assertEquals("1.2.33", newer.getVersionInfo().getVersionCurrent());
        assertEquals("fixes", newer.getVersionInfo().getUpdateInfo());
        assertEquals("no.obsavik.posprinters", newer.getVersionInfo().getAppId());

        assertFalse(check("1.2.33", false).isUpdateRequired());
        assertFalse(check("1.2.40", false).isUpdateRequired());
        // force makes the update required even though the app, at 1.2.40, is ahead of the server's
        // 1.2.33.
        assertTrue(check("1.2.40", true).isUpdateRequired());

        // After this offer the app's 1.2.32 is above the current 1.2.30 but below the minimum
        // 1.2.35, and that alone requires the update.
        server.offer("no.obsavik.posprinters", "1.2.30", "1.2.35", "", "ps.apk", new byte[]{1});
        assertTrue(check("1.2.32", false).isUpdateRequired());
        // The first request carries the app id as value at the end of a fixed query.
        assertTrue(server.getRequests().get(0).endsWith("?state=1&opcode=112&value=no.obsavik.posprinters"));
    }

    @Test
    public void unknownAppIsUpToDate() {
        assertFalse(check("1.2.32", false).isUpdateRequired());
    }

    private UpdateInfo check(String appVersion, boolean force) {
        // toBlocking().single() waits for exactly one result and throws if the check emits none or
        // more than one.
        return checker.isUpdateRequired("no.obsavik.posprinters", appVersion, force).toBlocking().single();
    }
}
