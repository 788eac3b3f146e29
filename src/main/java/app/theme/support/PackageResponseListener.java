package app.theme.support;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Reads the "pkg", "btn" and "txt" fields from the server JSON and then posts message 4.
 */
public class PackageResponseListener implements Response.Listener {

    final umAdTopActivity activity;

    public PackageResponseListener(umAdTopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Volley passes the response as an Object; it must be a JSONObject or the cast throws.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            // getString throws when a field is missing, so message 4 is sent only when all three
            // fields exist; otherwise the error goes to the activity's error listener.
            umAdTopActivity.setHomePackage(activity, response.getString("pkg"));
            ThemeSettings.setHomePackage(activity.getApplicationContext(),
                    umAdTopActivity.getHomePackage(activity));
            umAdTopActivity.setApiUrl(activity, response.getString("btn"));
            umAdTopActivity.setButtonText(activity,
                    response.getString("txt"));
            // Message 4 is handled by UiMessageHandler once the package details are ready.
            umAdTopActivity.getHandler(activity).sendEmptyMessage(4);
        } catch (Exception e) {
            new ErrorResponseListener(activity).onErrorResponse(new VolleyError(e));
        }
    }
}
