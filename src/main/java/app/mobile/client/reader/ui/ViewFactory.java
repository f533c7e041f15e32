/*
 * Static builders for views made in code. The divider spans its parent's width at a fixed height
 * and takes its colour from the app's resources.
 */
package app.mobile.client.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * Views that several screens build in code.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    /** A one-pixel line between rows. */
    public static View createDivider(Context context) {
        View divider = new View(context);
        // A height of 1 is in raw pixels, not dp, so the line stays one pixel thick at any screen
        // density.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_15));
        return divider;
    }
}
