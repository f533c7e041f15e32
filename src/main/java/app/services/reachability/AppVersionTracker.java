/*
 * Lazily builds one shared tracker. On construction it reads the stored
 * "current_version_installed_time" value. It asks the settings object to record a fresh install
 * when that value is missing or empty, or when its first "|"-separated field differs from the
 * running version name.
 */
package app.services.reachability;

import android.text.TextUtils;

import app.di.graph.ServiceLocator;
import app.settings.AppSettings;
import app.utils.io.AsyncIo;

import java.text.SimpleDateFormat;

public class AppVersionTracker {
    public long versionInstalledTime;
    public int launchCount;
    public static volatile AppVersionTracker instance = null;
    public AppSettings preferences;

    public AppVersionTracker() {
        this.preferences = ServiceLocator.getInstance().component.pageStoreProvider.get();

        String installedTime = this.preferences.sharedPreferences.getString("current_version_installed_time", null);
        SimpleDateFormat dateFormat = AsyncIo.dateFormat;
        if (!TextUtils.isEmpty(installedTime)) {
            // For a stored value of the form "version|rest", element 0 holds the version text; a
            // value with no pipe yields the whole string as element 0.
            String[] splitted = installedTime.split("\\|");
            if (!this.preferences.appInfo.versionName.equals(splitted[0])) {
                this.preferences.recordVersionInstall();
            }
        } else {
            this.preferences.recordVersionInstall();
        }

    }

    public static AppVersionTracker getInstance() {
        // In this double-checked locking, the volatile field lets the unsynchronized first check
        // see a fully built instance.
        if (instance == null) {
            synchronized (AppVersionTracker.class) {
                if (instance == null) {
                    instance = new AppVersionTracker();
                }
            }
        }

        return instance;
    }
}
