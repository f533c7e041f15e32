/*
 * Shows a publication masthead on a TextView. Given an image URL, it loads the image through Glide
 * into a MastheadTarget, which also receives the text. Without a URL, it clears the compound
 * drawables and shows the text, fitted by setFittedText.
 */
package app.masthead;

import android.graphics.Paint;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.freerange360.mpp.ThisIsLondon.R;
import com.reader.client.android.publications.masthead.MastheadTarget;

import kotlin.jvm.internal.Intrinsics;

public final class Masthead {
    public static final void showMasthead(TextView textView, String str, String str2) {
        Intrinsics.checkNotNullParameter(textView, "$this$showMasthead");
        if (str != null) {
            RequestBuilder requestBuilder = Glide.with(textView.getContext()).asDrawable().load(str);
            MastheadTarget target = new MastheadTarget(textView, str2);
            requestBuilder.into(target);
            Intrinsics.checkNotNullExpressionValue(target, "Glide.with(context)\n    \u2026         }\n            })");
            return;
        }
        // Clearing all four drawables stops an image from an earlier call staying beside the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setFittedText(textView, str2);
    }

    // Switches to the large masthead font only when the text fits within the maximum width.
    public static final void setFittedText(TextView textView, String str) {
        float dimension = textView.getResources().getDimension(R.dimen.publication_details_masthead_large_font);
        // The paint is copied so that measuring at the large size leaves the view's own paint
        // unchanged.
        Paint paint = new Paint(textView.getPaint());
        paint.setTextSize(dimension);
        float dimension2 = textView.getResources().getDimension(R.dimen.publication_details_masthead_max_width);
        if (paint.measureText(str) < dimension2) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value getDimension returns.
            // Text that does not fit keeps the view's current size.
            textView.setTextSize(0, dimension);
        }
        textView.setText(str);
    }
}
