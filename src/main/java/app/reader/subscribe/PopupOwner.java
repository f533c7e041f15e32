/*
 * Subclasses supply the view and the anchoring choice; the public popup field stays null here
 * until something assigns the shown window.
 */
package app.reader.subscribe;

import android.view.View;
import android.widget.PopupWindow;

/**
 * What owns a popup: the popup it shows, its own view (the anchor when none is given) and whether
 * the popup drops down from its anchor or sits at the screen's top-left corner.
 */
public abstract class PopupOwner {
    public PopupWindow popup;

    public abstract View getView();

    public abstract boolean isAnchored();
}
