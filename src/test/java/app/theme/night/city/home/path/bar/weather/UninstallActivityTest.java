package app.theme.night.city.home.path.bar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

    private static Dialog openConfirm(UninstallActivity activity) {
        activity.findViewById(R.id.uninstall_action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmRequestsDeleteAndCancelJustCloses() {
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        Dialog dialog = openConfirm(activity);
        dialog.findViewById(R.id.app_dialog_confirm).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        dialog = openConfirm(activity);
        dialog.findViewById(R.id.app_dialog_cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageNotInstalledShowsAlertThatCloses() {
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).removePackage(activity.getString(R.string.intrnal_uninstall_QQ_q_key));
        activity.findViewById(R.id.uninstall_package).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.uninstall_not_installed), shadowOf(alert).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }
}
