/*
 * Tests that the app opens on the splash controller and that its loading and buttons states come
 * back after the activity is recreated. Each state is set on the root controller, then `recreate`
 * rebuilds the activity. The main looper is idled so restore work has run, and the views of the
 * new activity are checked.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashControllerTest {

    @Test
    public void appStartsOnTheSplashWithItsCaptionAndButtons() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        // A launch with no link puts SplashController at the bottom of the router's backstack.
        assertTrue(activity.router.getBackstack().get(0).controller() instanceof SplashController);
        assertEquals(activity.getString(R.string.onboarding_splash_text),
                ((TextView) activity.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_try_for_free).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_sign_in).getVisibility());
    }

    @Test
    public void loadingAndButtonsStatesSurviveAViewStateSaveAndRestore() {
        // `setup()` takes the activity through create, start and resume, so the router already
        // holds the splash.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SplashController splash = (SplashController) controller.get().router.getBackstack().get(0).controller();
        splash.showLoadingState();
        // `recreate` rebuilds the activity from its saved state, so `controller.get()` now returns
        // a new instance.
        controller.recreate();
        // Idling runs any restore work posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // In the loading state the caption is invisible rather than gone, and sign-in is not
        // visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.caption).getVisibility());
        assertTrue(activity.findViewById(R.id.splash_sign_in).getVisibility() != View.VISIBLE);

        // The splash is fetched again from the recreated activity's router rather than reused from
        // before.
        splash = (SplashController) activity.router.getBackstack().get(0).controller();
        // a logo without a layout transition, a state the loading state allows for
        ((ViewGroup) activity.findViewById(R.id.center_logo)).setLayoutTransition(null);
        splash.showButtonsState();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        // In the buttons state the progress bar is gone while the caption and sign-in are visible.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_sign_in).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caption).getVisibility());
    }
}
