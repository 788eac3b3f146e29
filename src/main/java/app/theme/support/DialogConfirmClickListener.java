/*
 * Confirm-button handler for an AppDialog: it closes the dialog, asks the held UninstallActivity
 * to uninstall now, then finishes the activity.
 */
package app.theme.support;

import android.view.View;

import app.theme.night.city.home.path.bar.weather.UninstallActivity;

public class DialogConfirmClickListener implements View.OnClickListener {

    final UninstallActivity activity;
    final AppDialog dialog;

    public DialogConfirmClickListener(UninstallActivity activity,
                                      AppDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // uninstallNow is called before finish, so it runs while the activity has not yet been
        // finished.
        activity.uninstallNow();
        activity.finish();
    }
}
