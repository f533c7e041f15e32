/*
 * Lets a click listener run the single action a holder defines.
 */
package app.channel;

/**
 * A holder with one action of its own (a channel header's follow button), which
 * DelegatingClickListener runs.
 */
public interface ActionItemHolder {
    void onActionClicked();
}
