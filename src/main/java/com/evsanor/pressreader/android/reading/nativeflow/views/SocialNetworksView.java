package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * A row of a profile's contact buttons: social networks, website, phone and e-mail. A button shows
 * only when the profile has that contact.
 */
public class SocialNetworksView extends LinearLayout {
    public final View facebookButton;
    public final View googleButton;
    public final View twitterButton;
    public final View websiteButton;
    public final View phoneButton;
    public final View emailButton;

    public SocialNetworksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facebookButton = addButton(context);
        googleButton = addButton(context);
        twitterButton = addButton(context);
        websiteButton = addButton(context);
        phoneButton = addButton(context);
        emailButton = addButton(context);
    }

    private View addButton(Context context) {
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.ic_social);
        button.setVisibility(GONE);
        addView(button);
        return button;
    }

    /** Shows the button opening the link, or hides it when there is no link. */
    public void setLink(View button, Uri link) {
        button.setVisibility(link == null ? GONE : VISIBLE);
        button.setOnClickListener(link == null ? null : v -> open(new Intent(Intent.ACTION_VIEW, link)));
    }

    /** Starts the app that handles the intent, if there is one. */
    public void open(Intent intent) {
        try {
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // no app for this link
        }
    }
}
