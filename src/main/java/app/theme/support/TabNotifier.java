package app.theme.support;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.theme.R;

/**
 * Tells the Themes and Icons pages when they are shown, and posts the status-bar notification
 * that the theme waits for its launcher.
 */
public class TabNotifier {

    static final String CHANNEL_ID = "theme";
    private static final int NOTIFICATION_ID = 1;
    private static TabNotifier instance;

    /**
     * One page per type; a newer page of the same type replaces the older one.
     */
    private final SparseArray<TabFragmentFactory.TabPage> pages = new SparseArray<TabFragmentFactory.TabPage>();
    private Activity activity;
    /**
     * 0 until a tab is shown, then 101 or 102.
     */
    private int shownTab;

    public static synchronized TabNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new TabNotifier();
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void unregister(Activity activity) {
        // Only the registered activity can clear itself, so a late unregister from an old screen
        // does not drop a newer one.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Back in front: the page that was shown while the screen was away is told now. */
    public void resume() {
        if (shownTab != 0) {
            show(shownTab);
        }
    }

    public void sendToThemes() {
        show(TabFragmentFactory.THEMES);
    }

    public void sendToIcons() {
        show(TabFragmentFactory.ICONS);
    }

    // Pages are told only while the screen is registered; a page made later is told when added.
    private void show(int type) {
        // Remembered even when no page or screen can be told yet, so resume() or addPage() can
        // tell it later.
        shownTab = type;
        TabFragmentFactory.TabPage page = pages.get(type);
        if (page != null && activity != null) {
            page.onShown();
        }
    }

    void addPage(TabFragmentFactory.TabPage page) {
        pages.put(page.getType(), page);
        if (shownTab == page.getType() && activity != null) {
            page.onShown();
        }
    }

    void removePage(TabFragmentFactory.TabPage page) {
        // Removed only while it is still the held page, so destroying a replaced page does not
        // drop the page that replaced it.
        if (pages.get(page.getType()) == page) {
            pages.remove(page.getType());
        }
    }

    /**
     * Made through the registered screen, which a tap on the notification opens again. It is
     * posted after the current call returns, so the clear() that ends this apply attempt removes
     * only an earlier one, and this one stays until an apply succeeds.
     */
    public void sendNotification() {
        // Needs a registered screen; with activity null, building the intent fails.
        final Activity screen = activity;
        Intent open = new Intent(screen, screen.getClass());
        // Request code 0 without an update flag: an existing PendingIntent for the same intent is
        // reused.
        PendingIntent pending = PendingIntent.getActivity(screen, 0, open, PendingIntent.FLAG_IMMUTABLE);
        final Notification notification = new Notification.Builder(screen, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(screen.getString(R.string.theme_waiting_title))
                .setContentText(screen.getString(R.string.theme_waiting_text))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notificationManager(screen).notify(NOTIFICATION_ID, notification);
            }
        });
    }

    public void clear() {
        // Needs a registered activity, because that activity supplies the NotificationManager.
        notificationManager(activity).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
