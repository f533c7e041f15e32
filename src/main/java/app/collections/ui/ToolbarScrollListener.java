package app.collections.ui;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;

import d1.v.c.Intrinsics;

import app.services.reachability.util.ErrorMapper;

/**
 * Blends the toolbar background from toolbar_bg to toolbar_bg_scrolled as the list scrolls.
 */
public final class ToolbarScrollListener extends RecyclerView.r {
    public final Toolbar toolbar;

    public ToolbarScrollListener(Toolbar toolbar2) {
        this.toolbar = toolbar2;
    }

    @Override
    public final void b(RecyclerView recyclerView, int i, int i2) {
        Intrinsics.e(recyclerView, "recyclerView");
        // When r0() holds, fraction is 0 and the unscrolled colour is used. Otherwise progress is
        // measured against one toolbar height; for example, 0.5 gives the colour halfway between
        // the two.
        float fraction = recyclerView.r0() ? 0.0f : ErrorMapper.getScrollProgress(recyclerView, this.toolbar.getHeight());
        Context context = recyclerView.getContext();
        Intrinsics.d(context, "recyclerView.context");
        int fromBgColor = ErrorMapper.getColor(context, R.color.toolbar_bg);
        Integer num = j.f.a.f.b.c.a_4.evaluate(fraction, Integer.valueOf(fromBgColor), Integer.valueOf(ErrorMapper.getColor(context, R.color.toolbar_bg_scrolled)));
        Intrinsics.d(num, "ArgbEvaluatorCompat.getI\u2026, fromBgColor, toBgColor)");
        this.toolbar.setBackgroundColor(num.intValue());
    }
}
