// Stand-in for Firebase Analytics: keeps the events it is given in memory, in the order they were
// logged, where the tests read them, instead of sending them to Google.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only the name is kept; the real library also records params with the event.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
