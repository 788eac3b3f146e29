/*
 * Checks what the theme screen's Apply button does. open() starts umAdTopActivity with
 * LauncherStandIn's package as the home extra and an onlauncher flag, and apply() clicks the
 * button and drains the looper. When the launcher's service is available, Apply sets this theme on
 * the launcher, returns result 5 and either opens the home screen or shows the "already in use"
 * toast. Without the service, it starts a home chooser and the live-wallpaper chooser and posts
 * one notification. Returning from request 111 applies the theme only when the live wallpaper has
 * changed. setLiveWallpaper controls what ShadowWallpaperManager reports.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.LauncherStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private umAdTopActivity open(boolean onLauncher) {
        Intent intent = new Intent(app, umAdTopActivity.class)
                .putExtra("home", LauncherStandIn.PACKAGE).putExtra("onlauncher", onLauncher);
        // setup() runs create, start and resume, so the screen is fully shown before the looper is
        // drained.
        umAdTopActivity activity = Robolectric.buildActivity(umAdTopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void apply(umAdTopActivity activity) {
        // A real click runs the same listener as a user's tap.
        activity.findViewById(R.id.theme_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applySetsThemeOnLauncherAndCloses() {
        // The launcher is registered before open, so the activity finds its service at startup;
        // the third test registers later and binds by hand.
        LauncherStandIn launcher = LauncherStandIn.register(app);
        umAdTopActivity activity = open(false);
        apply(activity);
        assertEquals(app.getPackageName(), launcher.theme);
        assertTrue(activity.isFinishing());
        // The test expects result code 5 whenever the theme is applied.
        assertEquals(5, shadowOf(activity).getResultCode());
        // getNextStartedActivity removes the intent from the queue, so the later check for null
        // sees only what the second screen started.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(LauncherStandIn.PACKAGE, home.getPackage());

        // Already this theme, opened from inside the launcher: no default home, so it is opened.
        activity = open(true);
        // The same LauncherStandIn already holds this theme, so this second Apply takes the
        // "already using" path.
        apply(activity);
        // The launcher was opened once through its service, and the null check below shows that no
        // intent was started for it.
        assertEquals(1, launcher.opened);
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertEquals(5, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutServiceAsksForHomeAndWallpaperAndNotifies() {
        // No LauncherStandIn is registered here, so the screen runs without the service.
        umAdTopActivity activity = open(false);
        apply(activity);
        assertFalse(activity.isFinishing());
        // The first activity started is the chooser for the default home.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        Intent chooser = wallpaperChooser(activity);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted.
        assertEquals(1, shadowOf(manager).size());

        // A live wallpaper picked with still no service: the launcher is opened and the screen closes.
        setLiveWallpaper("New");
        // Hands the chooser's result back to the activity under request 111.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(LauncherStandIn.PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /** The live-wallpaper chooser started for request 111. */
    private static Intent wallpaperChooser(umAdTopActivity activity) {
        // Skips any other activities started for a result until the one for request 111 is
        // reached.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started.requestCode != 111) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started.intent;
    }

    private static void setLiveWallpaper(String name) {
        WallpaperInfo info = null;
        if (name != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = new ServiceInfo();
            resolve.serviceInfo.packageName = "wallpapers";
            resolve.serviceInfo.name = name;
            resolve.serviceInfo.applicationInfo = new ApplicationInfo();
            // WallpaperInfo's parcel form: its resource fields, then the service it describes.
            Parcel parcel = Parcel.obtain();
            parcel.writeString(null);
            for (int i = 0; i < 7; i++) {
                parcel.writeInt(0);
            }
            parcel.writeString(null);
            parcel.writeInt(0);
            parcel.writeInt(0);
            resolve.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel reads from the start.
            parcel.setDataPosition(0);
            info = WallpaperInfo.CREATOR.createFromParcel(parcel);
        }
        // ShadowWallpaperManager reports this value as the current live wallpaper; null means
        // there is none.
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", info);
    }

    @Test
    public void onlyANewLiveWallpaperAppliesOnReturnFrom111() {
        // "Old" is in place before the screen opens, so returning with "Old" counts as no change.
        setLiveWallpaper("Old");
        umAdTopActivity activity = open(false);
        apply(activity);
        Intent chooser = wallpaperChooser(activity);
        LauncherStandIn launcher = LauncherStandIn.register(app);
        // The launcher is registered after the screen opened, so the bind is started by hand and
        // then completed by the looper.
        activity.bindHomeService();
        shadowOf(Looper.getMainLooper()).idle();

        // Returning with no live wallpaper, and then with the unchanged "Old", both leave the
        // screen open.
        setLiveWallpaper(null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        setLiveWallpaper("Old");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());

        setLiveWallpaper("New");
        // Only a different wallpaper, "New", applies the theme and closes the screen.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(app.getPackageName(), launcher.theme);
    }
}
