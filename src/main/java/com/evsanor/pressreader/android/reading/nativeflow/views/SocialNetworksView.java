/*
 * Builds six contact buttons in code: three social networks in one horizontal row, and website,
 * phone and e-mail in a second row below it, all hidden at first. Callers pass each public button
 * to setLink with the profile's link or null, which shows or hides the button and makes a tap open
 * the link through open. A tap on a link that no installed app handles does nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * A profile's contact buttons: a row of social networks, then one of website, phone and e-mail. A
 * button shows only when the profile has that contact.
 */
public class SocialNetworksView extends LinearLayout {
    /**
     * These are the TextViews built by addButton. They are public so that callers can hand each
     * one to setLink and tests can check which are shown.
     */
    public final View facebookButton;
    public final View googleButton;
    public final View twitterButton;
    public final View websiteButton;
    public final View phoneButton;
    public final View emailButton;

    public SocialNetworksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout networks = addRow(context);
        facebookButton = addButton(networks, R.string.social_facebook, R.color.social_facebook);
        googleButton = addButton(networks, R.string.social_google, R.color.social_google);
        twitterButton = addButton(networks, R.string.social_twitter, R.color.social_twitter);
        LinearLayout contacts = addRow(context);
        websiteButton = addButton(contacts, R.string.social_website, R.color.social_website);
        phoneButton = addButton(contacts, R.string.social_phone, R.color.social_phone);
        emailButton = addButton(contacts, R.string.social_email, R.color.social_email);
    }

    /** A row of buttons under the previous one, so that all six fit a phone's width. */
    private LinearLayout addRow(Context context) {
        // A new LinearLayout is horizontal by default, so the buttons added to it line up side by
        // side, while this view's vertical orientation stacks the rows.
        LinearLayout row = new LinearLayout(context);
        addView(row);
        return row;
    }

    /** A button with its network's word, white on its network's colour. */
    private View addButton(LinearLayout row, int textId, int colorId) {
        Context context = row.getContext();
        TextView button = new TextView(context);
        button.setText(textId);
        button.setContentDescription(button.getText());
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.ic_social);
        // mutate gives this button its own copy of the drawable's state, so tinting it does not
        // recolour the other buttons that load the same resource.
        button.getBackground().mutate().setTint(context.getResources().getColor(colorId, context.getTheme()));
        // This is six density-independent pixels in pixels. At density 2 it is 12, which gives 24
        // px left and right, 12 px top and bottom, and a 12 px gap to the right of and below each
        // button.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        button.setPadding(2 * padding, padding, 2 * padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding, padding);
        button.setLayoutParams(params);
        button.setVisibility(GONE);
        row.addView(button);
        return button;
    }

    /** Shows the button opening the link, or hides it when there is no link. */
    public void setLink(View button, Uri link) {
        button.setVisibility(link == null ? GONE : VISIBLE);
        // A null link also drops any listener that an earlier call set.
        button.setOnClickListener(link == null ? null : v -> open(new Intent(Intent.ACTION_VIEW, link)));
    }

    /** Starts the app that handles the intent, if there is one. */
    public void open(Intent intent) {
        try {
            // The flag lets the start work when the view's context is not an Activity, where
            // Android otherwise refuses to start an activity.
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // no app for this link
        }
    }
}
