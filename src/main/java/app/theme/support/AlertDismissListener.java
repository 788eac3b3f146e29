/*
 * Click handler for an AlertDialog button that closes both the dialog and the held
 * UninstallActivity.
 */
package app.theme.support;

import android.app.AlertDialog;
import android.view.View;

import app.theme.night.city.home.path.bar.weather.UninstallActivity;

public class AlertDismissListener implements View.OnClickListener {

    final UninstallActivity activity;
    final AlertDialog dialog;

    public AlertDismissListener(UninstallActivity activity,
                                AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first closes the dialog's window while the activity that owns it still
        // exists.
        dialog.dismiss();
        activity.finish();
    }
}
