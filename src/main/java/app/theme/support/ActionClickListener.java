/*
 * Click handler that forwards every click on its view to the held UninstallActivity's
 * showUninstallDialog; which view was clicked makes no difference.
 */
package app.theme.support;

import android.view.View;

import app.theme.night.city.home.path.bar.weather.UninstallActivity;

public class ActionClickListener implements View.OnClickListener {

    final UninstallActivity activity;

    public ActionClickListener(UninstallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showUninstallDialog();
    }
}
