package app.collections.ui;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.animation.ArgbEvaluatorCompat;

/**
 * Blends the toolbar background from toolbar_bg to toolbar_bg_scrolled as the list scrolls.
 */
public final class ToolbarScrollListener extends RecyclerView.OnScrollListener {
    public final Toolbar toolbar;

    public ToolbarScrollListener(Toolbar toolbar2) {
        this.toolbar = toolbar2;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // During a layout pass fraction is 0 and the unscrolled colour is used. Otherwise progress is
        // measured against one toolbar height; for example, 0.5 gives the colour halfway between
        // the two.
        float fraction = recyclerView.isComputingLayout() ? 0.0f : getScrollProgress(recyclerView, this.toolbar.getHeight());
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
        int fromBgColor = ContextCompat.getColor(context, R.color.toolbar_bg);
        Integer num = ArgbEvaluatorCompat.getInstance().evaluate(fraction, Integer.valueOf(fromBgColor), Integer.valueOf(ContextCompat.getColor(context, R.color.toolbar_bg_scrolled)));
        Intrinsics.checkNotNullExpressionValue(num, "ArgbEvaluatorCompat.getI\u2026, fromBgColor, toBgColor)");
        this.toolbar.setBackgroundColor(num.intValue());
    }

    /** How far the list has scrolled, as a share of the given height: 0 at the top, at most 1. */
    private static float getScrollProgress(RecyclerView recyclerView, int height) {
        return height <= 0 ? 1.0f : Math.min(1.0f, recyclerView.computeVerticalScrollOffset() / (float) height);
    }
}
