/*
 * Confirm-button handler for the widget configuration screen: it returns RESULT_OK with the widget
 * id in EXTRA_APPWIDGET_ID, updates all widgets through WidgetUpdater and closes the activity.
 */
package app.theme.support;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;

public class WidgetConfirmClickListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    public WidgetConfirmClickListener(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WidgetConfigActivity.getWidgetId(activity) != 0) {
        }

        // An app widget configuration activity has to return RESULT_OK carrying the widget id for
        // the widget to be placed, so the result is set before finish.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        WidgetConfigActivity.getWidgetId(activity)));

        WidgetUpdater.updateAll(activity.getApplication());
        activity.finish();
    }
}
