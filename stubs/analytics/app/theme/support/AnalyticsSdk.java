package app.theme.support;

/**
 * Stand-in for the outside analytics SDK, which cannot be had here: it only keeps the app key and
 * package it was started with. EventTracker records the events.
 */
public class AnalyticsSdk {

    static String appKey;
    static String packageName;

    public static void init(String key) {
        appKey = key;
    }

    public static void setPackageName(String pkg) {
        packageName = pkg;
    }
}
