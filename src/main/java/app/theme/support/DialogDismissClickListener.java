/*
 * Cancel-button counterpart of DialogConfirmClickListener: it dismisses the AppDialog and finishes
 * the held UninstallActivity without calling uninstallNow.
 */
package app.theme.support;

import android.view.View;

import app.theme.night.city.home.path.bar.weather.UninstallActivity;

public class DialogDismissClickListener implements View.OnClickListener {

    final UninstallActivity activity;
    final AppDialog dialog;

    public DialogDismissClickListener(UninstallActivity activity,
                                      AppDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same two steps run whichever view was clicked.
        dialog.dismiss();
        activity.finish();
    }
}
