package app.util;

import android.content.SharedPreferences;

import app.activation.ActivationFactory;
import app.data.model.repository.TitleRepository;
import app.di.graph.ServiceLocator;
import app.reader.android.main.ui.library.Launcher;
import app.settings.AppConfig;
import app.settings.AppSettings;
import com.evsanor.pressreader.android.core.Service;

/**
 * Reads of the app's shared objects from the locator; the text argument names the read.
 */
public final class ServiceLocatorHelper {
    private ServiceLocatorHelper() {
    }

    public static Service getCurrentService(String read) {
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    /** What opens an issue the app holds. */
    public static Launcher getLauncher(String read) {
        return new Launcher();
    }

    public static ActivationFactory getActivationFactory(String read) {
        return ServiceLocator.getInstance().getActivationFactory();
    }

    public static AppConfig getAppConfig(String read) {
        return ServiceLocator.getInstance().getAppConfig();
    }

    public static TitleRepository getTitleRepository(String read) {
        return ServiceLocator.getInstance().getTitleRepository();
    }

    public static AppSettings getSettings(String read) {
        return ServiceLocator.getInstance().getUserSettings();
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
