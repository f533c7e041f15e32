/*
 * Builds a tel intent for the stored number when clicked, and hands it to the SocialNetworksView
 * to start.
 */
package app.mobile.client.reader.reading.nativeflow.widgets;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.SocialNetworksView;

/**
 * Opens the dialer with a profile's phone number.
 */
public class PhoneClickListener implements View.OnClickListener {
    public final SocialNetworksView view;
    public final String tel;

    public PhoneClickListener(SocialNetworksView view, String tel) {
        this.view = view;
        this.tel = tel;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call, so no
        // call permission is needed.
        view.open(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null)));
    }
}
