/*
 * Downloads the launcher package with the system DownloadManager and then opens the package
 * installer on the finished file. startDownload enqueues a request and keeps its id in the static
 * downloadId field. finishDownload registers a one-shot receiver for the download-complete
 * broadcast. The receiver compares each broadcast's id with whatever downloadId holds when the
 * broadcast arrives, so startDownload must run before the matching broadcast does. The receiver
 * ignores other downloads' broadcasts.
 */
package app.theme.support;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

/**
 * Downloads the launcher from the theme server's link with the system DownloadManager, and starts
 * its installation once the download is complete.
 */
public class ThemeDownloader {

    /**
     * Stays -1 until startDownload enqueues, and is overwritten by each later enqueue, so only the
     * latest download is matched.
     */
    private static long downloadId = -1;

    public static void startDownload(umAdTopActivity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(umAdTopActivity.getApiUrl(activity)))
                .setTitle(umAdTopActivity.getHomePackage(activity))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id that enqueue returns is what the completion receiver compares against.
        downloadId = downloadManager(activity).enqueue(request);
    }

    /** Waits for the download to complete, then opens the package installer on the file. */
    public static void finishDownload(Activity activity) {
        // The receiver is registered on the application context, so its registration is not tied
        // to this activity's lifecycle.
        final Context context = activity.getApplicationContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The default of -2 differs from the initial -1, so a broadcast without an id
                // extra never matches, even before any download has started.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) != downloadId) {
                    return;
                }
                // Unregistering first makes the receiver fire once, and later completions do not
                // reopen the installer.
                ctx.unregisterReceiver(this);
                Uri file = downloadManager(ctx).getUriForDownloadedFile(downloadId);
                // NEW_TASK is needed because the receiver's context is not an activity; the read
                // grant lets the installer open the downloaded file's content URI.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(file, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ctx.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
