package app.theme.night.city.home.path.bar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;

import app.theme.support.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {

    /** Opens the screen as a host does when a widget is placed. */
    private static WidgetConfigActivity open() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfigActivity activity =
                Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the preference at the position in the screen's list. */
    private static void tap(WidgetConfigActivity activity, int position) {
        activity.getListView().performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Dialog picker, String city) {
        ((EditText) picker.findViewById(R.id.location_city)).setText(city);
        picker.findViewById(R.id.location_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreShownStoredAndConfirmed() {
        WidgetConfigActivity activity = open();
        ContentResolver resolver = activity.getContentResolver();
        tap(activity, 1);
        assertEquals("C", LocationHelper.getTempUnit(resolver));
        tap(activity, 1);
        assertEquals("F", LocationHelper.getTempUnit(resolver));

        tap(activity, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 hour", activity.findPreference("sync_frequency").getSummary().toString());
        assertEquals("60", LocationHelper.getSyncFrequency(resolver));
        Preference sync = activity.findPreference("sync_frequency");
        assertTrue(sync.getOnPreferenceChangeListener().onPreferenceChange(sync, "7"));
        assertEquals("null", sync.getSummary().toString());
        assertEquals("7", LocationHelper.getSyncFrequency(resolver));

        tap(activity, 3);
        assertEquals(activity.getString(R.string.pref_title_refresh), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.widget_config_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void citySearchSavesTheMatchOrSaysNoData() throws Exception {
        StubServer stub = StubServer.start();
        stub.useAsProxy();
        try {
            WidgetConfigActivity activity = open();
            tap(activity, 0);
            Dialog picker = ShadowDialog.getLatestDialog();
            search(picker, "Zzzz");
            assertEquals(activity.getString(R.string.weather_no_data), ShadowToast.getTextOfLatestToast());
            assertTrue(picker.isShowing());

            search(picker, "Paris");
            assertEquals("Paris,2988507", LocationHelper.getSavedLocation(activity.getContentResolver()));
            assertTrue(activity.findPreference("location").getSummary().toString().contains("Paris"));
            assertFalse(picker.isShowing());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void citySearchWithoutNetworkSaysSo() throws Exception {
        StubServer stub = StubServer.start();
        stub.useAsProxy();
        stub.stop();
        WidgetConfigActivity activity = open();
        tap(activity, 0);
        search(ShadowDialog.getLatestDialog(), "Paris");
        assertEquals(activity.getString(R.string.weather_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(LocationHelper.getSavedLocation(activity.getContentResolver()));
    }
}
