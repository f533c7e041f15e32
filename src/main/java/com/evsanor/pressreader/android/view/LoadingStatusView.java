/*
 * Shows one of three states of a list in a centred column: a progress bar alone, a message alone,
 * or a message with a Retry button; hide removes it altogether. Every show call sets all three
 * parts, so the last call alone decides what is visible. The button gets no listener here, so
 * callers must set one.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * The state of a list that has nothing to show yet: a progress while it loads, a message when it
 * failed or came back empty, and a Retry button after a failure. Gone while the list shows data.
 */
public class LoadingStatusView extends LinearLayout {
    public final ProgressBar progress;
    public final TextView message;
    public final Button button;

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setText(R.string.btn_retry);
        addView(progress);
        addView(message);
        addView(button);
        setVisibility(GONE);
    }

    public void showLoading() {
        show(true, null, false);
    }

    public void showError(String text) {
        show(false, text, true);
    }

    public void showMessage(String text) {
        show(false, text, false);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * A null text both clears the message and hides its view. For example, showError("Offline")
     * hides the progress and shows the message and the button, all inside a visible view.
     */
    private void show(boolean loading, String text, boolean retry) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setText(text);
        message.setVisibility(text == null ? GONE : VISIBLE);
        button.setVisibility(retry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
