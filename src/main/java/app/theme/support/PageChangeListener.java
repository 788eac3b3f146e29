package app.theme.support;

import android.support.v4.view.ViewPager;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

/**
 * Sends tab notifications when page 1 (Themes) or page 2 (Icons) is selected.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    final umAdTopActivity activity;

    public PageChangeListener(umAdTopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Pages other than 1 and 2 are ignored; the other callbacks do nothing.
        if (position == 1) {
            TabNotifier.getInstance(activity.getApplicationContext()).sendToThemes();
        }
        else if (position == 2) {
            TabNotifier.getInstance(activity.getApplicationContext()).sendToIcons();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
