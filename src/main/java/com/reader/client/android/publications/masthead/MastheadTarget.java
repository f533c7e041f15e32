/*
 * A Glide target that draws a masthead image above a text view in place of its title. The fitted
 * title shows while the image loads and after a failure, and the image replaces it once it is
 * ready.
 */
package com.reader.client.android.publications.masthead;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.masthead.Masthead;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a masthead image in a text view in place of its title; the title shows while the image
 * loads and when it cannot be had.
 */
public class MastheadTarget extends CustomTarget<Drawable> {
    private final TextView textView;
    private final String title;

    public MastheadTarget(TextView textView, String title) {
        this.textView = textView;
        this.title = title;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Masthead.setFittedText(textView, title);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The text is cleared so that only the image, set as the top compound drawable, shows.
        textView.setText(null);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Masthead.setFittedText(textView, title);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide may reuse the bitmap after clearing, so the drawable is dropped here; the text
        // stays as the last callback left it.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
