package app.theme.support;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's event call: records each event as "name" or "name=value"
 * instead of sending it.
 */
public class EventTracker {

    private static final List<String> events = new ArrayList<String>();

    public static void track(Context context, String event) {
        events.add(event);
    }

    public static void track(Context context, String event, String value) {
        events.add(event + "=" + value);
    }

    /** The events recorded so far, oldest first. */
    public static List<String> recorded() {
        return events;
    }
}
