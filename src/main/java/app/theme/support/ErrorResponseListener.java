/*
 * Volley error listener for umAdTopActivity requests: on any error it writes one fixed log line
 * through AppLogger and changes no state. PackageResponseListener also sends its parse failures
 * here.
 */
package app.theme.support;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorResponseListener implements Response.ErrorListener {

    final umAdTopActivity activity;

    public ErrorResponseListener(umAdTopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("xlb", "onErrorResponse:");
    }
}
