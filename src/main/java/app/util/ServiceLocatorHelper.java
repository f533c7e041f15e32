/*
 * Static getters that fetch shared objects from the ServiceLocator singleton at the moment of each
 * call, plus small preference, LiveData and string helpers. No method reads its String argument,
 * so the result depends only on the locator's state. Nothing is cached here: two calls can return
 * different objects if the locator's changed in between.
 */
package app.util;

import android.content.SharedPreferences;
import androidx.lifecycle.MutableLiveData;

import app.activation.ActivationFactory;
import app.data.model.repository.TitleRepository;
import app.di.graph.ServiceLocator;
import app.reader.android.main.ui.library.Launcher;
import app.settings.AppConfig;
import app.settings.AppSettings;
import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads of the app's shared objects from the locator; the text argument names the read.
 */
public final class ServiceLocatorHelper {
    /**
     * Static use only.
     */
    private ServiceLocatorHelper() {
    }

    /**
     * The read argument is ignored, here and in every getter below; the result is whatever service
     * the service manager holds as current at the time of the call.
     */
    public static Service getCurrentService(String read) {
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    /**
     * Same result as getCurrentService.
     */
    public static Service getActiveService(String read) {
        return getCurrentService(read);
    }

    /** What opens an issue the app holds. */
    public static Launcher getLauncher(String read) {
        // A new Launcher on each call, built directly rather than fetched from the locator.
        return new Launcher();
    }

    public static ActivationFactory getActivationFactory(String read) {
        return ServiceLocator.getInstance().getActivationFactory();
    }

    /**
     * The service manager's default service, which may differ from the current one.
     */
    public static Service getDefaultService(String read) {
        return ServiceLocator.getInstance().getServiceManager().getDefaultService();
    }

    public static AppConfig getAppConfig(String read) {
        return ServiceLocator.getInstance().getAppConfig();
    }

    public static TitleRepository getTitleRepository(String read) {
        return ServiceLocator.getInstance().getTitleRepository();
    }

    /**
     * Returns what the locator calls its user settings.
     */
    public static AppSettings getSettings(String read) {
        return ServiceLocator.getInstance().getUserSettings();
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        // apply() changes the in-memory value at once and writes to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Puts a resource back to nothing loaded. */
    public static <T> void resetValue(MutableLiveData<Resource<T>> liveData) {
        // LiveData.setValue must be called on the main thread.
        liveData.setValue(new Resource.EmptyResource<>());
    }

    /**
     * Same as resetValue.
     */
    public static <T> void resetToEmpty(MutableLiveData<Resource<T>> liveData) {
        resetValue(liveData);
    }

    /** A new, empty list for the items found in the list named; the list itself must be there. */
    public static ArrayList requireArrayList(List list, String name) {
        // A null list throws a NullPointerException whose message is name; the contents aren't
        // copied, so [a, b] still gives an empty list.
        Objects.requireNonNull(list, name);
        return new ArrayList<>();
    }

    /** The texts' building blocks: a builder started with a text, texts joined, formats appended. */
    public static StringBuilder startBuilder(String text) {
        // A null text makes the StringBuilder constructor throw.
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text, String more) {
        // A null more is appended as the text "null".
        return new StringBuilder(text).append(more);
    }

    public static StringBuilder joinToBuilder(String text, String more) {
        return builderOf(text, more);
    }

    public static String concat(String... texts) {
        // Joins with no separator: ("a", "b", "c") gives "abc", no arguments give "", and a null
        // element becomes "null".
        return String.join("", texts);
    }

    public static String append(String text, String more) {
        // String concatenation, so a null on either side becomes "null".
        return text + more;
    }

    /** The builder's text with the formatted args added. */
    public static String appendFormat(String format, Object[] args, StringBuilder builder) {
        // The builder is changed in place and the whole text is returned: builder "Page ", format
        // "%d/%d" and args {2, 5} give "Page 2/5"; String.format uses the default locale.
        return builder.append(String.format(format, args)).toString();
    }

    /** The builder's text with the value and the suffix added. */
    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        // Changes the builder in place: builder "x=", value 3 and suffix ";" give "x=3;".
        return builder.append(value).append(suffix).toString();
    }
}
