/*
 * Stacks a full-size photo view over a centred initials text. setAvatar sets both and loads the
 * photo through Glide; while there is no photo, the empty image view lets the initials show
 * through.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A person's picture, or their initials while there is none.
 */
public class AvatarView extends FrameLayout {
    public final TextView initialsView;
    public final ImageView photoView;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialsView = new TextView(context);
        initialsView.setGravity(Gravity.CENTER);
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(initialsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAvatar(String name, String photoUrl) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            // Takes the first letter of at most two words, upper-cased, so "  ada  lovelace byron"
            // gives "AL". A blank name trims and splits to a single empty word, which is skipped,
            // so it yields no initials.
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        }
        initialsView.setText(initials);
        if (TextUtils.isEmpty(photoUrl)) {
            // Clearing also cancels a photo still loading for an earlier call, so that photo
            // cannot land over the new initials.
            release();
        } else {
            Glide.with(this).load(photoUrl).into(photoView);
        }
    }

    /** Drops the picture and stops its loading. */
    public void release() {
        Glide.with(this).clear(photoView);
    }
}
