package app.reader.subscribe;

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

    /** The text of the view once it reads as expected (the backend answers in the background). */
    static String await(MainActivity activity, int id, String expected) throws InterruptedException {
        String text = null;
        for (int i = 0; i < 1000 && !expected.equals(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = activity.findViewById(id);
            text = view == null ? null : view.getText().toString();
        }
        return text;
    }

    /** Reloads the details until the backend's answer, sent in the background, reads as expected. */
    static String reloadUntil(MainActivity activity, ArticleDetailsController details, String expected) throws InterruptedException {
        String text = null;
        for (int i = 0; i < 20 && !expected.equals(text); i++) {
            details.getView().findViewById(R.id.article_reload).performClick();
            text = await(activity, R.id.article_follow, expected);
        }
        return text;
    }

    @Test
    public void theArticlesDetailsFollowAndUnfollowItsSource() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/article?id=a1&issue=1001-20240503");
        await(activity, R.id.article_title, "Harbour bridge reopens after repairs");
        activity.findViewById(R.id.tools_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsController details = (ArticleDetailsController) activity.router.getBackstack().get(2).controller();
        assertEquals("Follow", await(activity, R.id.article_follow, "Follow"));

        details.getView().findViewById(R.id.article_follow).performClick();
        assertEquals("Following", ((TextView) details.getView().findViewById(R.id.article_follow)).getText().toString());
        assertEquals("Following", reloadUntil(activity, details, "Following"));

        details.getView().findViewById(R.id.article_follow).performClick();
        assertEquals("Follow", reloadUntil(activity, details, "Follow"));
    }
}
