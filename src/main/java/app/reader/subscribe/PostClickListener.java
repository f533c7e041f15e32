/*
 * Publishes a post on click. It collects the editor content and target services from the host and
 * gives them to the presenter. It then either shows an empty-post alert or publishes to the
 * current service, with results handled by PostSuccessConsumer and PostErrorConsumer on the main
 * thread.
 */
package app.reader.subscribe;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.freerange360.mpp.ThisIsLondon.R;

import java.util.List;

import com.bluelinelabs.conductor.Controller;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.di.graph.ServiceLocator;
import app.posting.PostErrorConsumer;
import app.posting.PostPresenter;
import app.posting.PostPresenterImpl;
import app.posting.PostSuccessConsumer;
import app.posting.PostView;
import app.posting.editor.blocks.PostContent;

public final class PostClickListener implements View.OnClickListener {
    public final PostFragment host;

    public PostClickListener(PostFragment controller) {
        host = controller;
    }

    @Override
    public final void onClick(View it) {

        Pair elements = host.collectContent();
        PostPresenter presenter = host.presenter;
        PostContent draft = (PostContent) elements.first;
        List services = (List) elements.second;
        // The presenter must be a PostPresenterImpl and its view the host PostFragment; other
        // types throw ClassCastException at these casts.
        PostPresenterImpl postInteractor = (PostPresenterImpl) presenter;
        postInteractor.updateContent(draft, services);
        // Emptiness is checked after updateContent, so it reflects the content just collected.
        if (postInteractor.post.isEmpty()) {
            PostView view = postInteractor.view;
            String message = ServiceLocator.getInstance().getContext().getString(R.string.error_post_empty);

            Controller controller = (PostFragment) view;

            AlertDialog.Builder builder = new AlertDialog.Builder(controller.getActivity());
            builder.setTitle(R.string.error_dialog_title);
            builder.setMessage(message);
            builder.show();
        } else {

            ((PostFragment) postInteractor.view).showProgress();

            // Adding the subscription to the presenter's disposables lets the presenter cancel the
            // publish when it clears them.
            postInteractor.disposables.add(postInteractor.postService
                    .publish(ServiceLocator.getInstance().getServiceManager().getCurrentService(), postInteractor.post)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PostSuccessConsumer(postInteractor), new PostErrorConsumer(postInteractor)));
        }
    }
}
