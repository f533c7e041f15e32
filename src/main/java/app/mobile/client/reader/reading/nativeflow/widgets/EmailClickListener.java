/*
 * Builds a mailto intent for the stored address when clicked, and hands it to the
 * SocialNetworksView to start.
 */
package app.mobile.client.reader.reading.nativeflow.widgets;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.SocialNetworksView;

/**
 * Opens a new e-mail to a profile's address.
 */
public class EmailClickListener implements View.OnClickListener {
    public final SocialNetworksView view;
    public final String email;

    public EmailClickListener(SocialNetworksView view, String email) {
        this.view = view;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto URI is the form that e-mail apps answer. fromParts encodes
        // the address as the scheme-specific part.
        view.open(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
    }
}
