package app.theme.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Receives the battery broadcast, keeps the charge in percent and passes it to its listener.
 */
public class IntNotifier extends BroadcastReceiver {

    public interface Listener {
        void onResult(int result);
    }

    final Listener listener;
    private int level;

    public IntNotifier(Listener listener) {
        super();
        this.listener = listener;
    }

    public void register(Context context) {
        // BATTERY_CHANGED is sticky, so the last broadcast is delivered soon after registering,
        // without waiting for a change.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The last charge received, in percent; 0 before the first broadcast. */
    public int getLevel() {
        return level;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converts to percent with integer division: level 45 at scale 50 gives 90, and level 7 at
        // scale 9 gives 77. A missing level gives 0.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        listener.onResult(level);
    }
}
