/*
 * Lays out an icon and a text centred side by side. setState swaps both and sets the selected
 * state, and that state picks the text colour from a colour state list.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * A button with an icon before its text, which shows one of two states (such as Follow and
 * Following).
 */
public class ButtonEx extends LinearLayout {
    public final ImageView iconView;
    public final TextView textView;

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        // light on the filled button, dark on the outlined (selected) one
        textView.setTextColor(context.getResources().getColorStateList(R.color.follow_button_text, context.getTheme()));
        addView(iconView);
        addView(textView);
    }

    public void setTextAllCaps(boolean allCaps) {
        textView.setAllCaps(allCaps);
    }

    public void setState(int textId, int iconId, boolean selected) {
        textView.setText(textId);
        iconView.setImageResource(iconId);
        // The layout passes its selected state on to its children, so the text view's colour state
        // list switches along with it.
        setSelected(selected);
    }
}
