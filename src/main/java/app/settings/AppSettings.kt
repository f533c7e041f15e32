/*
 * Wraps the app's private preferences and its own package info. recordVersionInstall stamps the
 * running version with a time taken from the injected Clock, and dateFormat and setInterestsUsed
 * each read or write one key. The factories below build a new object on every get(), asking their
 * providers only at that moment, so nothing is cached between calls.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import app.system.Clock
import app.utils.io.AsyncIo
import java.util.Date
import javax.inject.Provider

/**
 * The user's settings on this device, kept in the app's shared preferences, and what the app knows
 * of its installed version.
 */
class AppSettings(val context: Context, val appConfig: AppConfig, val clock: Clock, val readerConfig: ReaderConfig) {

    /**
     * Opened once per AppSettings with MODE_PRIVATE; every read and write below goes through this
     * one object.
     */
    @JvmField
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Read once at construction; recordVersionInstall takes its versionName from here.
     */
    @JvmField
    val appInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    /** Stores "<version name>|<now>" as the time the running version was installed. */
    fun recordVersionInstall() {
        // Uses the shared AsyncIo pattern, so every stored time has the same layout.
        val time = AsyncIo.dateFormat.format(Date(clock.now()))
        // apply() updates the in-memory value at once and writes to disk in the background; each
        // call replaces the previous stamp.
        sharedPreferences.edit().putString("current_version_installed_time", appInfo.versionName + "|" + time).apply()
    }

    /** The format of dates the reader chose. */
    val dateFormat: String?
        get() = sharedPreferences.getString("date_format", "yyyy-MM-dd")

    /** Whether the reader has picked an interest from a search. */
    fun setInterestsUsed(used: Boolean) {
        sharedPreferences.edit().putBoolean("interests_used", used).apply()
    }
}

/**
 * Each get() yields a fresh AppSettings, which opens the preferences and reads the package info
 * again.
 */
class AppSettingsFactory(
    val context: Provider<Context>,
    val appConfig: Provider<AppConfig>,
    val clock: Provider<Clock>,
    val readerConfig: Provider<ReaderConfig>
) : Provider<AppSettings> {
    override fun get() = AppSettings(context.get(), appConfig.get(), clock.get(), readerConfig.get())
}

class AppConfigFactory(val context: Provider<Context>) : Provider<AppConfig> {
    override fun get() = AppConfig(context.get())
}
