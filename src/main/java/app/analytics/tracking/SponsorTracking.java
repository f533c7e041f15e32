/*
 * Declares tap events for sponsor items, each given the activity, the list position and the title.
 */
package app.analytics.tracking;

import android.app.Activity;

public interface SponsorTracking {
    public void trackSponsorCarouselTap(Activity activity, int position, String title);

    public void trackSponsorWelcomeTap(Activity activity, int position, String title);
}
