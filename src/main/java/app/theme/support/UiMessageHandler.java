package app.theme.support;

import android.os.Handler;
import android.os.Message;

import app.theme.night.city.home.path.bar.weather.ThemeStoreActivity;

/**
 * Handler for the store activity: message 2 binds the service, message 4 acts on the package
 * details.
 */
public class UiMessageHandler extends Handler {

    final ThemeStoreActivity activity;

    public UiMessageHandler(ThemeStoreActivity activity) {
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
                ThemeStoreActivity.nextAdapterIndex(activity);
                // The index is advanced after every attempt, so retries stop once it reaches 3.
                if (ThemeStoreActivity.getAdapterIndex(activity) < 3) {
                    ThemeStoreActivity.getHandler(activity).sendEmptyMessageDelayed(
                            2, 1000);
                }
            }
            break;

        // package details have arrived from the server
        case 4:
            // A theme that is not installed is loaded into the fragment and downloaded; an
            // installed theme only gets the service bound.
            if (!ThemeManager.isThemeInstalled(activity, ThemeStoreActivity.getPackageName(activity))) {
                ThemeStoreActivity.getThemesFragment(activity).load(ThemeStoreActivity.getApiUrl(activity),
                        ThemeStoreActivity.getButtonText(activity));

                // The "open" event carries "0" when the theme is not installed and "1" when it is.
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
