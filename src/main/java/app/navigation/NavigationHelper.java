/*
 * Finds the activity behind a view's context and builds the argument bundles that the reader
 * screens read. The static lookups unwrap context wrappers. The builders fill bundles under fixed
 * keys. The start methods pass those bundles with the host's router to the navigation controller,
 * and do nothing when no MainActivity host was found.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.app.android.core.main.MainActivity;

import java.util.Date;

import app.di.graph.ServiceLocator;
import app.services.reachability.model.Article;

/** Opens the reader screens from a view's context, on the routers of the activity hosting it. */
public class NavigationHelper {

    /** The activity a view's context belongs to, or null. */
    public static Activity getActivity(Context context) {
        // A view's context is often a wrapper, such as a themed one, around the activity, so base
        // contexts are unwrapped until an Activity appears. An application context or any
        // non-wrapper context ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The main activity a view's context belongs to, or null. */
    public static MainActivity getHost(Context context) {
        Activity activity = getActivity(context);
        // Null when the context belongs to another activity type or to no activity.
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /** The reader's args for an article of an issue: the selection is the article to show. */
    public Bundle buildArticleArgs(String issueId, Object selection) {
        Bundle args = new Bundle();
        args.putString("issue_id", issueId);
        // A selection that is not an Article, including null, leaves the article id out, so only
        // the issue is set.
        if (selection instanceof Article) {
            args.putString("issue_article_id", ((Article) selection).getId());
        }
        return args;
    }

    /** The reader's args for an issue of a title on the service at that address. */
    public Bundle buildIssueArgs(String issueId, Date date, String publicationId, String serviceUrl, boolean preview) {
        Bundle args = new Bundle();
        args.putString("issue_id", issueId);
        // A null date is stored as 0, the epoch, because a Bundle long cannot hold null.
        args.putLong("issue_date", date == null ? 0 : date.getTime());
        args.putString("issue_cid", publicationId);
        args.putString("service_url", serviceUrl);
        args.putBoolean("issue_preview", preview);
        return args;
    }

    public void startReader(MainActivity host, Bundle args, int requestCode) {
        // A null host, as getHost returns when no MainActivity is found, turns this call into a
        // no-op.
        if (host != null) {
            ServiceLocator.getInstance().getNavigationController().openReader(host.router, args);
        }
    }

    public void openArticleDetails(MainActivity host, String articleId) {
        // As with startReader, a null host opens nothing.
        if (host != null) {
            ServiceLocator.getInstance().getNavigationController().openArticleDetails(host.router, articleId);
        }
    }
}
