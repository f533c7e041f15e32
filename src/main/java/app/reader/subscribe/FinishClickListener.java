/*
 * Click listener that finishes the owning PostFragment, whatever view was clicked.
 */
package app.reader.subscribe;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final PostFragment owner;

    public FinishClickListener(PostFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        owner.finish();
    }
}
