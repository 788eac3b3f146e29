/*
 * Click handler that reads a package name from a string resource and asks the held
 * UninstallActivity to uninstall that package.
 */
package app.theme.support;

import android.view.View;

import app.theme.R;
import app.theme.night.city.home.path.bar.weather.UninstallActivity;

public class UninstallClickListener implements View.OnClickListener {

    final UninstallActivity activity;

    public UninstallClickListener(UninstallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The name is looked up in the activity's resources on each click.
        String pk = activity.getResources().getString(R.string.intrnal_uninstall_QQ_q_key);
        activity.uninstallPackage(pk);
    }
}
