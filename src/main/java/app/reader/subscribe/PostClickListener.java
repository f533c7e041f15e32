package app.reader.subscribe;

import android.view.View;

import com.freerange360.mpp.ThisIsLondon.R;

import java.util.List;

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

    /**
     * The draft and services are stored in the presenter before the emptiness check, so the check
     * sees the current content. An empty post only shows an error dialog.
     */
    @Override
    public final void onClick(View it) {

        o1.i.k.b elements = host.collectContent();
        PostPresenter presenter = host.presenter;
        // The pair holds the draft first and the target services second.
        PostContent draft = (PostContent) elements.a_4;
        List services = (List) elements.b;
        PostPresenterImpl postInteractor = (PostPresenterImpl) presenter;
        postInteractor.updateContent(draft, services);
        if (postInteractor.post.isEmpty()) {
            PostView view = postInteractor.view;
            String message = ServiceLocator.getInstance().context.getString(R.string.error_post_empty);

            j.c.a.d controller = (PostFragment) view;

            o1.b.c.i.a builder = new o1.b.c.i.a(controller.getActivity());
            builder.i(R.string.error_dialog_title);
            builder.a.f = message;
            builder.k();
        } else {

            ((PostFragment) postInteractor.view).showProgress();

            postInteractor.disposables.c(postInteractor.postService
                    .publish(ServiceLocator.getInstance().getServiceManager().getCurrentService(), postInteractor.post)
                    .m(r1.c.b0.a.a.a())
                    .r(new PostSuccessConsumer(postInteractor), new PostErrorConsumer(postInteractor)));
        }
    }
}
