/*
 * Passes the minute tick, clock set and time zone changes to its listener as one argument-free
 * event.
 */
package app.theme.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the minute tick and clock changes and tells its listener that the time moved.
 */
public class EventNotifier extends BroadcastReceiver {

    public interface Listener {
        void onResult();
    }

    final Listener listener;

    public EventNotifier(Listener listener) {
        super();
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so all three broadcasts lead to the same call.
        listener.onResult();
    }
}
