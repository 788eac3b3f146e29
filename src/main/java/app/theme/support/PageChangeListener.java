package app.theme.support;

import android.support.v4.view.ViewPager;

import app.theme.night.city.home.path.bar.weather.ThemeStoreActivity;

/**
 * Sends tab notifications when the page state reaches 1 or 2.
 */
public class PageChangeListener implements ViewPager.f {

    final ThemeStoreActivity activity;

    public PageChangeListener(ThemeStoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void nmea(int state) {
        // States other than 1 and 2 are ignored; the other callbacks do nothing.
        if (state == 1) {
            TabNotifier.getInstance(activity.getApplicationContext()).notifyFirstTab();
        }
        else if (state == 2) {
            TabNotifier.getInstance(activity.getApplicationContext()).notifySecondTab();
        }
    }

    @Override
    public void nmea(int position, float offset, int offsetPixels) {
    }

    @Override
    public void DGRoAYd(int index) {
    }
}
