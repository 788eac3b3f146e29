/*
 * Turns the screen on and off broadcasts into a single boolean for its listener.
 */
package app.theme.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the screen broadcasts and tells its listener whether the screen is now on.
 */
public class BooleanNotifier extends BroadcastReceiver {

    public interface Listener {
        void onResult(boolean result);
    }

    final Listener listener;

    public BooleanNotifier(Listener listener) {
        super();
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The system delivers these two broadcasts only to receivers registered in code, not to
        // ones declared in the manifest.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // SCREEN_OFF, like any action other than SCREEN_ON, gives false.
        listener.onResult(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
