/*
 * Checks the theme screen's startup. launch() starts umAdTopActivity from the app icon's intent
 * with a tab and home extra, and page() finds a tab's fragment by its pager tag. The first test
 * checks the three tab titles, that the requested tab is selected and its page notified, the
 * opened broadcast sent on pause, and that out-of-range tabs are clamped. The second test checks
 * that handleVersionCode records "new_user" once and then "up_user" after the version code grows.
 * A @Before step clears EventTracker's shared list, so each test sees only its own events.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.support.EventTracker;
import app.theme.support.TabFragmentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearEvents() {
        // The recorded list is shared, so without clearing it events from an earlier test would
        // show up in these assertions.
        EventTracker.recorded().clear();
    }

    /** The app icon's intent, as the launcher sends it, with the extras a launcher may add. */
    static ActivityController<umAdTopActivity> launch(Context context, int tab) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Confirms that the manifest's launcher entry is umAdTopActivity.
        assertEquals(umAdTopActivity.class.getName(), info.activityInfo.name);
        // currenttab picks the starting page; the home extra names the launcher package.
        intent.putExtra("currenttab", tab).putExtra("home", "app.cobo.launcher");
        return Robolectric.buildActivity(umAdTopActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds; Volley answers from its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, and then fails if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static TabFragmentFactory.TabPage page(umAdTopActivity activity, int position) {
        // The pager adapter tags each fragment as "android:switcher:" plus the pager id and the
        // position.
        return (TabFragmentFactory.TabPage) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    @Test
    public void appIconOpensTabsAndNotifiesTheShownPage() {
        ActivityController<umAdTopActivity> controller = launch(app, 2);
        umAdTopActivity activity = controller.get();
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        }
        assertEquals(Arrays.asList("Beautify", "Themes", "Icons"), Arrays.asList(titles));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(activity, 2).isShown());
        assertFalse(page(activity, 1).isShown());

        // Switching to page 1 must notify that page as shown.
        pager.setCurrentItem(1);
        assertTrue(page(activity, 1).isShown());

        controller.pause();
        // Takes the most recent broadcast, which the pause sent.
        Intent opened = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("app.cobo.launcher.theme.apk_action.OPENED", opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("pkg"));
        // Out-of-range tabs are clamped; only 1 and 2 as given notify a page.
        assertEquals(2, ((ViewPager) launch(app, 7).get().findViewById(R.id.view_pager)).getCurrentItem());
        // For example, tab 7 is clamped to the last page, 2, and tab -2 is clamped to the first,
        // 0.
        assertEquals(0, ((ViewPager) launch(app, -2).get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void versionCodeCountsNewAndUpgradedUsersOnly() throws Exception {
        // The first call sees no saved version and counts a new user; the second finds the same
        // version and returns false.
        assertTrue(umAdTopActivity.handleVersionCode(app));
        assertFalse(umAdTopActivity.handleVersionCode(app));
        assertEquals(Arrays.asList("new_user"), EventTracker.recorded());

        PackageManager pm = app.getPackageManager();
        // Raising the installed version code to 5 makes the next call count an upgrade; the call
        // after that counts nothing.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        umAdTopActivity.handleVersionCode(app);
        umAdTopActivity.handleVersionCode(app);
        assertEquals(Arrays.asList("new_user", "up_user"), EventTracker.recorded());
        // The upgrade also saves version code 5.
        assertEquals(5, umAdTopActivity.getSavedVersionCode(app));
    }
}
