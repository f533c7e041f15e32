/*
 * An Rx action that, when the feed fragment has a service, blocks to read the title URL from
 * client config into the fragment. It then refreshes the fragment and, only if the fragment
 * reports ready, its refresh layout.
 */
package app.home.feed;

import com.reader.client.android.core.config.ClientConfigService;

import io.reactivex.functions.Action;

public final class PostLoadAction implements Action {
    public final FeedFragment host;

    public PostLoadAction(FeedFragment feedFragment) {
        this.host = feedFragment;
    }

    @Override
    public final void run() {
        if (this.host.getService() != null) {
            FeedFragment feedFragment = this.host;
            feedFragment.titleUrl = (String) ClientConfigService.getTitleUrl(feedFragment.getService()).blockingGet();
        }
        FeedFragment.refresh(this.host);
        if (this.host.isReady()) {
            this.host.refreshLayout.refresh();
        }
    }
}
