/*
 * Drives the app under Robolectric, with native graphics on a fixed 360x640dp xhdpi screen. launch
 * builds the manifest's launcher activity from the package manager's launch intent, turns it into
 * an ACTION_VIEW when a link is given, runs it through setup and idles the main looper. await
 * advances the paused main looper in small steps with short real sleeps, so results that
 * background threads post back get a chance to land; the other test classes use launch and await
 * to drive the app. The start test polls the visible texts the same way until they stop changing,
 * then draws the decor view into a PNG and prints the texts.
 */
package app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app the way Android does: the launcher activity of the manifest, with an optional deep
 * link (-Dlink=...) as the launch intent's data. Saves target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The launcher activity of the manifest, started with the given link as its data. */
    @SuppressWarnings("unchecked")
    public static Activity launch(String link) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity in the manifest is both MAIN and
        // LAUNCHER, which the assertion turns into a readable failure.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        // A null or empty link leaves the intent as the package manager built it; any other link
        // makes the intent ACTION_VIEW with the parsed link as its data, so the launcher activity
        // receives it as a deep link.
        if (link != null && !link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        // The class is loaded by the name in the intent's component so Robolectric builds exactly
        // that activity; the cast is unchecked because Class.forName yields a Class<?>.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so its views are attached and laid out before anything reads them.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Runs what the lifecycle callbacks posted to the paused main looper, so the returned
        // activity has handled its first messages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper, frames included, until the condition holds; fails when it does not in 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The 30 s limit is wall-clock time. Each round advances the looper's clock by 20 ms,
        // running due tasks and frames, then sleeps 10 ms of real time so worker threads can post
        // their results. The loop exits as soon as the condition holds, so a condition that is
        // already true costs no rounds.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails here with this
        // message instead of the method returning quietly.
        assertTrue("the awaited condition did not hold", condition.getAsBoolean());
    }

    /** Waits for the dialog the app shows over its screen and presses its positive button. */
    public static void answerDialog() throws InterruptedException {
        // The wait continues both while no dialog exists and while the latest one is built but not
        // showing, so a dismissed earlier dialog is not pressed.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The first view shown under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        // Depth-first with children in index order, so the first match wins. A TextView counts
        // only on an exact, case-sensitive text match and when isShown holds, which requires it
        // and all its ancestors to be visible.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends one line per non-empty TextView and one per WebView that has loaded something,
     * depth-first. A view that is not VISIBLE returns before its children are visited, so a hidden
     * container hides its whole subtree.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // A URL loaded with loadUrl takes precedence over content given to loadDataWithBaseURL;
        // for the latter, the loaded data itself is printed, not its base URL.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            out.append("[web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            out.append("[web page ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The stand-in backend, unless -Dbackend.url points the app at one already running. */
    @BeforeClass
    public static void backend() throws Exception {
        if (System.getProperty("backend.url") == null) {
            Backend.start();
        }
    }

    @Test
    public void start() throws Exception {
        // When no link property is set, launch receives null and starts the app with the plain
        // launch intent.
        Activity activity = launch(System.getProperty("link"));
        View root = activity.getWindow().getDecorView();
        // the screen's loads answer from background threads: let them post back until the texts settle
        String shown = "";
        // Each round advances the looper by 50 ms and sleeps 20 ms. The loop ends after 15
        // unchanged rounds in a row, or after 150 rounds at most. For example, if the texts last
        // change in round 40, rounds 41 to 55 raise same to 15 and the loop stops there.
        for (int i = 0, same = 0; i < 150 && same < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            StringBuilder now = new StringBuilder();
            texts(root, now);
            // Any difference from the previous snapshot resets the counter, so only an unbroken
            // run of equal snapshots ends the wait.
            same = now.toString().equals(shown) ? same + 1 : 0;
            shown = now.toString();
        }
        // The bitmap takes the decor view's laid-out size; a width or height of zero, as for a
        // view that was never laid out, would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen:\n" + shown);
    }
}
