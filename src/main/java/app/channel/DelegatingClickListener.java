/*
 * Forwards every click, whatever view it comes from, to the held ActionItemHolder's
 * onActionClicked.
 */
package app.channel;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    public final ActionItemHolder delegate;

    public DelegatingClickListener(ActionItemHolder delegate) {
        this.delegate = delegate;
    }

    @Override public final void onClick(View v) {
        delegate.onActionClicked();
    }
}
