/*
 * Shows the popup held by a PopupOwner next to an anchor view, rather than showing this window
 * itself. showAsDropDown picks the anchor first. It then either places the owner's popup at the
 * root view's origin or, when the owner is anchored, pins the popup to the anchor's top and shifts
 * it to stay on screen.
 */
package app.reader.subscribe;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Objects;

import app.ui.ViewUtils;

public final class AnchoredPopupWindow extends PopupWindow {
    public final PopupOwner owner;

    public AnchoredPopupWindow(PopupOwner owner, View anchor, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void showAsDropDown(View anchorView) {
        PopupOwner popupOwner = this.owner;
        Objects.requireNonNull(popupOwner);
        // A null argument falls back to the owner's view; with neither view available, nothing is
        // shown.
        View correctAnchor = anchorView != null ? anchorView : popupOwner.getView();
        if (correctAnchor != null) {
            View anchor = correctAnchor;
            if (!popupOwner.isAnchored()) {
                PopupWindow popupWindow = popupOwner.popup;
                if (popupWindow != null) {
                    // An unanchored owner gets its popup at offset 0,0 of the root view, with
                    // gravity 0.
                    popupWindow.showAtLocation(anchor.getRootView(), 0, 0, 0);
                    return;
                }
                return;
            }
            PopupWindow popup = popupOwner.popup;
            if (popup != null) {
                View rootView = anchor.getRootView();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rootView, "anchor.getRootView()");
                Rect anchorVisibleFrame = new Rect();
                anchor.getGlobalVisibleRect(anchorVisibleFrame);
                Object second = ViewUtils.getScreenSize().second;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(second, "ViewUtils.getScreenSize().second");
                int maxY = ((Number) second).intValue();
                int correctYOffset = 0;
                // Moves the popup up by however far it would pass the screen bottom. For example,
                // top 1800, height 400 and screen height 2000 give a bottom of 2200 and an offset
                // of -200, so the popup shows at y 1600.
                int popupBottom = anchorVisibleFrame.top + popup.getHeight();
                if (popupBottom > maxY) {
                    correctYOffset = -(popupBottom - maxY);
                }
                // align the popup's right edge with the anchor's right edge unless it would leave the screen
                int correctXOffset = (-popup.getWidth()) + anchor.getWidth();
                // Example: anchor left 100, width 80 and popup width 300 give an offset of -220.
                // Since 100 - 220 is below 0, the offset becomes 0 and the popup starts at the
                // anchor's left edge.
                if (anchorVisibleFrame.left + correctXOffset < 0) {
                    correctXOffset = 0;
                }
                popup.showAtLocation(rootView, 0, anchorVisibleFrame.left + correctXOffset, anchorVisibleFrame.top + correctYOffset);
            }
        }
    }
}
