/*
 * A Runnable that reaches through the refresher to its fragment and calls refreshContent, wherever
 * a Runnable is accepted.
 */
package app.home.feed;

public final class RefreshRunnable implements Runnable {
    public final FeedFragment.Refresher owner;

    public RefreshRunnable(FeedFragment.Refresher refresher) {
        this.owner = refresher;
    }

    @Override
    public final void run() {
        this.owner.fragment.refreshContent();
    }
}
