/*
 * Tests AppConfig against a Context whose Resources return a chosen value for one string id.
 * `withString` wraps the application context and overrides `getString(int)` for that id only, so
 * each AppConfig built from it reads the test value. The tests cover the case-insensitive
 * favourites flag and the parsing of the news feed API setting.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The app's context with the string resource `id` replaced by `value`. */
    private static Context withString(int id, String value) {
        // The application context is the base, so every lookup other than the overridden one
        // behaves as in the app.
        Context base = RuntimeEnvironment.getApplication();
        Resources real = base.getResources();
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int resId) {
                // Only `getString(int)` is overridden, so other resource methods still return the
                // real values.
                return resId == id ? value : super.getString(resId);
            }
        };
        // The wrapper hands out the replaced Resources and delegates everything else to the base
        // context.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void aStringFlagIsTrueOnlyForTrueInAnyCase() {
        assertTrue(new AppConfig(withString(R.string.favourites_enabled, "true")).getFeatureFlags().isFavouriteEnabled());
        assertTrue(new AppConfig(withString(R.string.favourites_enabled, "TRUE")).getFeatureFlags().isFavouriteEnabled());
        // A misspelling or an empty string is not "true" in any case, so the flag is false.
        assertFalse(new AppConfig(withString(R.string.favourites_enabled, "ture")).getFeatureFlags().isFavouriteEnabled());
        assertFalse(new AppConfig(withString(R.string.favourites_enabled, "")).getFeatureFlags().isFavouriteEnabled());
    }

    @Test
    public void anUnknownNewsFeedApiFallsBackByTheConfiguredChannel() {
        AppConfig config = new AppConfig(withString(R.string.newsfeed_api, "x"));
        // An unparsable value gives FeedType.None, while "2" gives PublicationsRSSFeed.
        assertEquals(AppConfig.FeedType.None, config.getOemBuildParams().getNewsFeedApi());
        assertEquals(AppConfig.FeedType.PublicationsRSSFeed,
                new AppConfig(withString(R.string.newsfeed_api, "2")).getOemBuildParams().getNewsFeedApi());
    }
}
