// Stand-in for Firebase Cloud Messaging: the client library is served, but it works only with a Firebase
// project's configuration, Google's push servers and Play services on the device, none of which is here
// (its getInstance() throws). This one records the topics the app subscribes to; no message is delivered.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void, unlike the real method's Task<Void>; the topic is only recorded.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
