/*
 * Robolectric test of the follow button on an article's details screen, opened from the reader's
 * tools after an article link. A tap flips the label at once, in both directions. The backend's
 * stored state is checked separately by reloading the details until the label read back matches.
 */
package app.reader.subscribe;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Reloads the details (about once a second) until the backend's answer, sent in the background, reads as expected. */
    static String reloadUntil(ArticleDetailsController details, String expected) throws InterruptedException {
        TextView follow = details.getView().findViewById(R.id.article_follow);
        int[] polls = {0};
        // await runs this check repeatedly; reload is clicked on the first poll and then on every
        // fiftieth, and the one-element array lets the lambda keep the poll count.
        await(() -> {
            if (polls[0]++ % 50 == 0) {
                details.getView().findViewById(R.id.article_reload).performClick();
            }
            return expected.contentEquals(follow.getText());
        });
        return follow.getText().toString();
    }

    @Test
    public void theArticlesDetailsFollowAndUnfollowItsSource() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/article?id=a1&issue=1001-20240503");
        await(() -> StartApp.find(activity.getWindow().getDecorView(), "Harbour bridge reopens after repairs") != null);
        activity.findViewById(R.id.tools_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details sit at backstack index 2, above the base controller and the reader.
        ArticleDetailsController details = (ArticleDetailsController) activity.router.getBackstack().get(2).controller();
        TextView follow = details.getView().findViewById(R.id.article_follow);
        // The follow state loads asynchronously, so the test waits for the first label before
        // tapping.
        await(() -> "Follow".contentEquals(follow.getText()));

        follow.performClick();
        // The label changes straight away, before the backend has answered.
        assertEquals("Following", follow.getText().toString());
        assertEquals("Following", reloadUntil(details, "Following"));

        follow.performClick();
        assertEquals("Follow", reloadUntil(details, "Follow"));
    }
}
