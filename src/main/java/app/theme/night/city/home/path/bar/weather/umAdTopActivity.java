/*
 * Runs the theme app's main screen: a tabbed pager of fragments, plus the steps that bind to a
 * launcher's remote theme service and apply this package as that launcher's theme. onCreate reads
 * the launch intent and handles the home package: if none was passed it starts a Volley request
 * for one, otherwise it stores the one given. It then builds the pager, binds the service and
 * records install or upgrade events. themeService is never assigned in this class, and onResume,
 * applyTheme and onActivityResult each test it for null before relying on it. Helper listener
 * objects are given the activity and can reach its private state through the static accessors at
 * the end.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import app.theme.support.ThemeRemoteService;
import app.theme.support.AppInitializer;
import app.theme.support.VersionCodeReader;
import app.theme.support.EventTracker;
import app.theme.support.TabNotifier;
import app.theme.support.DimenConverter;
import app.theme.support.AppLogger;
import app.theme.support.UrlProvider;
import app.theme.support.ApiConstants;
import app.theme.support.ThemeManager;
import app.theme.support.ThemesFragment;
import app.theme.support.TabFragmentFactory;
import app.theme.support.PackageResponseListener;
import app.theme.support.ErrorResponseListener;
import app.theme.support.PageChangeListener;
import app.theme.support.UiMessageHandler;
import app.theme.support.ThemeServiceConnection;
import app.theme.support.ThemeSettings;
import app.theme.support.AnalyticsSdk;

public class umAdTopActivity extends FragmentActivity {


    /**
     * Built with a reference to this activity. onCreate and onResume post numbered empty messages
     * to it, and getHandler exposes it outside the class.
     */
    private Handler handler = new UiMessageHandler(this);
    /**
     * Only read, never assigned, so the log and stack-trace branches it guards do not run.
     */
    private static boolean debug = false;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Changed only through nextBindAttempt and read through getBindAttempts; no code in this class
     * calls either.
     */
    private int bindAttempts = 0;

    public ThemeRemoteService themeService = null;
    private String apiUrl;
    private String buttonText;

    /**
     * Set to this app's own package in applyTheme and passed to setTheme in onActivityResult; it
     * stays null until applyTheme has run.
     */
    private String themePackage;
    private String appName;

    private boolean fromLauncher = false;
    /**
     * Taken from the onlauncher extra. When true, applyTheme skips applyHome and reports result 5
     * instead.
     */
    private boolean onLauncher = false;
    private String homePackage;
    /**
     * Wallpaper snapshot taken in onCreate, which onActivityResult compares against the current
     * one to detect a change.
     */
    private WallpaperInfo wallpaperInfo;

    private int selectedTab;
    /**
     * Lets onResume skip the missing-service check on the first resume, because the bind started
     * in onCreate completes asynchronously.
     */
    private boolean firstResume = true;

    /**
     * Three tab titles for the full pager. titles2 holds the single title used when the internal
     * resource is "true".
     */
    private String[] titles;
    private String[] titles2;
    /**
     * Tab index from the currenttab extra, default 0. It picks the first page shown and the tab
     * notification sent on each resume.
     */
    private int initialTab;

    private ThemesFragment themesFragment;
    public Object lock = new Object();


    @Override
    protected void onCreate(Bundle arguments) {

        super.onCreate(arguments);

        AnalyticsSdk.init("YOUR_ANALYTICS_APP_KEY");
        AnalyticsSdk.setPackageName(getPackageName());
        AppInitializer.init(this);

        firstResume = true;
        setContentView(R.layout.main_activity);
        Intent intent = getIntent();
        if ("launcher".equals(intent.getStringExtra("from"))) {
            fromLauncher = true;
        }
        onLauncher = intent.getBooleanExtra("onlauncher", false);
        homePackage = intent.getStringExtra("home");
        appName = getString(R.string.app_name);
        initialTab = intent.getIntExtra("currenttab", 0);

        // With no home package in the intent, the server is asked for one and the response
        // listener receives this activity. Otherwise the passed package is persisted.
        if (TextUtils.isEmpty(homePackage)) {
            String url = UrlProvider.buildUrl(this);
            fetchPackageUrl(ApiConstants.BASE_URL + url);

        } else {
            ThemeSettings.setHomePackage(getApplicationContext(), homePackage);
        }

        // The titles must exist before setupViewPager, which hands them to the adapter.
        titles = new String[]{getString(R.string.beautify), getString(R.string.themes), getString(R.string.icons)};
        titles2 = new String[]{getString(R.string.app_name)};

        setupViewPager();
        // The network fetch above is asynchronous, so binding uses whatever homePackage holds now:
        // the intent's value, the fallback inside bindHomeService, or nothing.
        bindHomeService();

        handler.sendEmptyMessage(3);
        // The snapshot is taken before any wallpaper chooser can be started, so a later change can
        // be detected.
        loadWallpaperInfo();
        handleVersionCode(getApplicationContext());

    }


    private void fetchPackageUrl(String url) {
        AppLogger.d("umAdTopActivity", "request pkg url:" + url);
        // A null body makes Volley issue a GET, and success and failure are handled by listener
        // objects that receive this activity.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                null,
                new PackageResponseListener(this),
                new ErrorResponseListener(this));

        // The tag lets the shared request queue cancel this request by name.
        jsonObjectRequest.setTag("obj");
        // The first timeout is 3500 ms, with up to 3 retries and a backoff multiplier of 1, so
        // there are at most 4 attempts, each waiting 3500 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3500, 3, 1.0f));

        ThemeSettings.refresh();
        TOKwsUGBUApp.getRequestQueue().add(jsonObjectRequest);

    }

    public String getHomePackage() {
        return homePackage;
    }

    public void bindHomeService() {
        AppLogger.d("umAdTopActivity", "bindHomeService pkg:" + homePackage);
        // When no home package is known and the hard-coded launcher package is installed, that
        // package is adopted and persisted.
        if (TextUtils.isEmpty(homePackage) && ThemeManager.isThemeInstalled(this, "app.cobo.launcher")) {
            homePackage = "app.cobo.launcher";
            ThemeSettings.setHomePackage(getApplicationContext(), homePackage);
        }

        // With a home package the bind intent is limited to that package. Without one any service
        // answering the action may be chosen: the first one found, since a bind intent must name
        // its package.
        if (!TextUtils.isEmpty(homePackage)) {
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            intent.setPackage(homePackage);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            List<ResolveInfo> services = getPackageManager().queryIntentServices(intent, 0);
            // If no service answers the action, nothing is bound and themeService stays null.
            if (!services.isEmpty()) {
                intent.setPackage(services.get(0).serviceInfo.packageName);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private ServiceConnection serviceConnection = new ThemeServiceConnection(this);

    private void loadWallpaperInfo() {
        wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        tabStrip = findViewById(R.id.tabs);
        // Padding and text size are given in dp and sp and converted to pixels for the strip.
        tabStrip.setTabPadding(DimenConverter.dpToPx(20.0f), DimenConverter.dpToPx(20.0f), DimenConverter.dpToPx(3.0f));
        tabStrip.setTextSize(DimenConverter.sp(14.0f));
        tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);

        // The internal string resource picks the layout: "true" gives one tab with a transparent
        // indicator, and "false" gives three expanding tabs with a white indicator.
        String internal = getResources().getString(R.string.internal).toString();
        if (internal!= null) {
            if (internal.equals("true")) {
                viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), titles2));
                tabStrip.setTextSize(DimenConverter.sp(16.0f));
                tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
                tabStrip.setShouldExpand(false);
            } else {
                if (internal.equals("false")) {
                    viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), titles));
                    tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
                    tabStrip.setShouldExpand(true);
                }
            }
        }

        // A limit of 3 keeps every page of the three-tab adapter alive once created.
        viewPager.setOffscreenPageLimit(3);
        selectedTab = initialTab;

        // The strip is attached when there is more than one page, or whenever internal is not
        // "false"; otherwise it is hidden and the pager stays on page 0.
        if (viewPager.getAdapter().getCount() > 1 || !internal.equals("false")) {
            tabStrip.setViewPager(viewPager);
            // Clamps the requested tab into the page range. With 3 pages, 5 gives min(2, 5) = 2
            // and -1 gives max(0, -1) = 0; with one page every value gives 0.
            int current = Math.min(viewPager.getAdapter().getCount() - 1, Math.max(0, selectedTab));
            AppLogger.d("umAdTopActivity", "current:" + current);
            viewPager.setCurrentItem(current);
        } else{
            tabStrip.setVisibility(View.GONE);
        }

        tabStrip.setOnPageChangeListener(new PageChangeListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbindService throws IllegalArgumentException when no bind was made, for example when no
        // service matched; the catch absorbs that.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (debug) {
            Log.d("umAdTopActivity", "onResume");
        }

        // Only after the first resume: a still-null service posts message 2.
        if (!firstResume && themeService == null) {
            // service not avaliable
            handler.sendEmptyMessage(2);
        }

        firstResume = false;

        // register and resume here pair with unregister in onPause, so the notifier holds the
        // activity only while it is in the foreground.
        TabNotifier.getInstance(getApplicationContext()).register(this);
        TabNotifier.getInstance(getApplicationContext()).resume();
        notifyTabToTheme();
    }

    /**
     * Runs on every resume. Tab 1 notifies the themes tab, tab 2 the icons tab, and 0 or any other
     * value sends nothing.
     */
    private void notifyTabToTheme() {
        if (initialTab != 0) {
            if (initialTab == 1) {
                TabNotifier.getInstance(getApplicationContext()).sendToThemes();
                AppLogger.i("umAdTopActivity", "--------------sendTabNotificationToThemes");
            } else if (initialTab == 2) {
                TabNotifier.getInstance(getApplicationContext()).sendToIcons();
                AppLogger.i("umAdTopActivity", "--------------sendTabNotificationToIcons");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 111. The theme is applied only when a live wallpaper is now set and
        // it differs from the onCreate snapshot, either because there was none or because its
        // component changed.
        if (requestCode == 111) {
            WallpaperInfo expected = WallpaperManager.getInstance(this).getWallpaperInfo();
            if (expected != null) {
                if (wallpaperInfo == null || !wallpaperInfo.getComponent().equals(expected.getComponent())) {
                    ThemeManager.applyHome(this, homePackage);
                    try {
                        // themeService is still null here if the service never connected; the
                        // launcher is then only opened.
                        if (themeService != null) {
                            themeService.setTheme(themePackage);
                        }
                    } catch (RemoteException e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                    }
                    // finish runs even if setTheme threw or was skipped; when no change is seen
                    // the activity stays open.
                    finish();
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sent on every pause with this app's package name under the pkg extra.
        Intent intent = new Intent("app.cobo.launcher.theme.apk_action.OPENED");
        intent.putExtra("pkg", getPackageName());
        sendBroadcast(intent);

        TabNotifier.getInstance(getApplicationContext()).unregister(this);
    }

    public void setAsHome() {
        AppLogger.d("umAdTopActivity", "mHomePkg:" + homePackage);
        // The wallpaper is reset before the default-home step, which uses the app name and home
        // package.
        ThemeManager.resetWallpaper(this);
        ThemeManager.setDefaultHome(this, appName, homePackage);

    }

    /**
     * Three outcomes. If the service already reports this package, it opens the theme when no home
     * is current, shows a toast, and then either applies home or sets result 5. If the service
     * reports another package, it applies home unless onLauncher is set, switches the theme and
     * sets result 5. With no service, it falls back to setAsHome and a notification. finish does
     * not return early, so clear still runs after both service branches.
     */
    public void applyTheme() {
        try {
            themePackage = getPackageName();
            ComponentName home = ThemeManager.getCurrentHome(this);

            if (themeService != null) {
                if (themeService.getPackage().equals(themePackage)) {
                    if (home == null) {
                        themeService.openTheme();
                    }
                    Toast.makeText(getApplicationContext(), R.string.theme_is_using, Toast.LENGTH_SHORT).show();
                    if (!onLauncher) {
                        ThemeManager.applyHome(this, homePackage);
                    } else {
                        setResult(5);
                    }
                    finish();
                } else {
                    if (!onLauncher) {
                        ThemeManager.applyHome(this, homePackage);
                    }
                    themeService.setTheme(themePackage);
                    setResult(5);
                    finish();
                }
            } else {
                setAsHome();
                TabNotifier.getInstance(getApplicationContext()).sendNotification();
            }

            TabNotifier.getInstance(getApplicationContext()).clear();
        } catch (RemoteException e) {
            if (debug) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Returns true only on first run. Example: saved 0 marks a new user, stores the current code
     * and tracks new_user. Saved 12 with current 13 stores 13 and tracks up_user, returning false.
     * An equal or lower current code changes nothing.
     */
    public static boolean handleVersionCode(Context context) {
        int savedVersionCode = getSavedVersionCode(context);
        if (savedVersionCode == 0) {
            int currentVersionCode = VersionCodeReader.read(context, context.getPackageName());
            saveVersionCode(context, currentVersionCode);
            EventTracker.track(context, "new_user");

            return true;
        } else {
            int currentVersionCode = VersionCodeReader.read(context, context.getPackageName());
            if (currentVersionCode > savedVersionCode) {
                saveVersionCode(context, currentVersionCode);
                EventTracker.track(context, "up_user");

            }
        }

        return false;
    }

    /**
     * apply writes asynchronously, and synchronized serialises these static calls on the class.
     */
    public synchronized static void saveVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("versioncode", versionCode);
        editor.apply();
    }

    public synchronized static int getSavedVersionCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        // A result of 0 means no code was ever saved, which handleVersionCode treats as a new
        // install.
        int code = preferences.getInt("versioncode", 0);
        return code;
    }

    /**
     * Page count follows the titles passed in, so it is 1 or 3 here. FragmentPagerAdapter calls
     * getItem only for positions that have no fragment in the manager yet.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public HomePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                // The field is replaced first and then read back through the static accessor, so
                // the page and themesFragment are the same instance.
                themesFragment = new ThemesFragment();
                fragment = getThemesFragment(umAdTopActivity.this);
            } else if (1 == position) {
                fragment = TabFragmentFactory.create(TabFragmentFactory.THEMES);
            } else if (2 == position) {
                fragment = TabFragmentFactory.create(TabFragmentFactory.ICONS);
            } else {
                // Positions past 2 fall back to the themes fragment.
                fragment = TabFragmentFactory.create(TabFragmentFactory.THEMES);
            }


            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Static accessors taking the activity give outside code read and write access to its private
     * fields.
     */
    public static Handler getHandler(umAdTopActivity adActivity) {
        return adActivity.handler;
    }

    public static String setApiUrl(umAdTopActivity adActivity, String apiUrl) {
        adActivity.apiUrl = apiUrl;
        return apiUrl;
    }

    public static ThemesFragment getThemesFragment(umAdTopActivity adActivity) {
        return adActivity.themesFragment;
    }

    public static String getApiUrl(umAdTopActivity adActivity) {
        return adActivity.apiUrl;
    }

    public static String setButtonText(umAdTopActivity adActivity, String text) {
        adActivity.buttonText = text;
        return text;
    }

    public static int nextBindAttempt(umAdTopActivity adActivity) {
        // Post-increment: the first call returns 0 and leaves the counter at 1.
        return adActivity.bindAttempts++;
    }

    public static int getBindAttempts(umAdTopActivity adActivity) {
        return adActivity.bindAttempts;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getButtonText(umAdTopActivity adActivity) {
        return adActivity.buttonText;
    }

    public static String getHomePackage(umAdTopActivity adActivity) {
        return adActivity.homePackage;
    }

    public static String setHomePackage(umAdTopActivity adActivity, String pkg) {
        adActivity.homePackage = pkg;
        return pkg;
    }

}
