package app.theme.night.city.home.path.bar.weather;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.theme.support.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.LauncherStandIn;
import stubs.StubServer;

import static app.theme.night.city.home.path.bar.weather.ThemeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        EventTracker.recorded().clear();
        server = StubServer.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private umAdTopActivity launchWithoutHome() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(umAdTopActivity.class, intent).setup().get();
    }

    @Test
    public void missingLauncherShowsServerButtonAndDownloadsIt() throws Exception {
        umAdTopActivity activity = launchWithoutHome();
        final Button download = (Button) activity.findViewById(R.id.theme_download);
        waitFor(() -> download.getVisibility() == View.VISIBLE);

        assertEquals("Get the launcher", download.getText().toString());
        assertTrue(EventTracker.recorded().contains("open=0"));
        assertEquals("app.cobo.launcher", app.getSharedPreferences("theme_settings", Context.MODE_PRIVATE)
                .getString("home_package", null));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 100; id++) {
            request = shadowOf(manager).getRequest(id);
        }
        assertEquals(umAdTopActivity.getApiUrl(activity), shadowOf(request).getUri().toString());
    }

    @Test
    public void installedLauncherBindsAndUnreachableServerLeavesScreen() throws Exception {
        LauncherStandIn.register(app);
        final umAdTopActivity bound = launchWithoutHome();
        waitFor(() -> EventTracker.recorded().contains("open=1"));
        assertTrue(bound.themeService != null);
        assertFalse(bound.findViewById(R.id.theme_download).isShown());

        server.stop();
        EventTracker.recorded().clear();
        umAdTopActivity activity = launchWithoutHome();
        waitFor(() -> !ShadowLog.getLogsForTag("xlb").isEmpty());
        assertFalse(activity.findViewById(R.id.theme_download).isShown());
        assertTrue(EventTracker.recorded().isEmpty());
    }
}
