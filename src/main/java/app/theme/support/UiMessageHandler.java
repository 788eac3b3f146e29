/*
 * Handler for umAdTopActivity's message codes. It is built with the no-argument Handler
 * constructor, so it runs on the looper of the thread that creates it. Code 2 binds the home
 * service and reposts itself until the service is set or the attempt limit is hit. Code 4, sent by
 * PackageResponseListener once the package details are stored, branches on whether the home
 * package is installed.
 */
package app.theme.support;

import android.os.Handler;
import android.os.Message;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

public class UiMessageHandler extends Handler {

    final umAdTopActivity activity;

    public UiMessageHandler(umAdTopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // bind the home service, retrying once a second for up to three attempts
        case 2:
            if (activity.themeService == null) {
                activity.bindHomeService();
                umAdTopActivity.nextBindAttempt(activity);
                // The counter advances before the check. Starting from 0, passes one and two each
                // schedule another message, and pass three does not.
                if (umAdTopActivity.getBindAttempts(activity) < 3) {
                    umAdTopActivity.getHandler(activity).sendEmptyMessageDelayed(
                            2, 1000);
                }
            }
            break;

        // package details have arrived from the server
        case 4:
            if (!ThemeManager.isThemeInstalled(activity, umAdTopActivity.getHomePackage(activity))) {
                umAdTopActivity.getThemesFragment(activity).load(umAdTopActivity.getApiUrl(activity),
                        umAdTopActivity.getButtonText(activity));

                // The second argument records the install check: "0" on this branch, "1" on the
                // other.
                EventTracker.track(activity, "open", "0");
                ThemeDownloader.startDownload(activity);
                ThemeDownloader.finishDownload(activity);
            }
            else {
                EventTracker.track(activity, "open", "1");
                if (activity.themeService == null) {
                    activity.bindHomeService();
                }

            }
            break;
        }

    };
}
