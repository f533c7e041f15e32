package com.evsanor.pressreader.android.core;

/**
 * One news service the app reads from: its backend address and the account the user has on it.
 * An account with no user name is anonymous; a registered one has an email.
 */
public class Service {
    public long id;
    public String name;
    /** The backend address the service's requests go to, ending in '/'. */
    public String baseUrl;
    public String userId;
    public String email;
    public boolean registered;
    public boolean activationRequired;
    public boolean activated;
    public boolean radioSupported;
    /** Enabled services take part in the catalog and search. */
    public boolean enabled = true;
    /** Set by the reachability check: the backend answered the last probe. */
    public boolean available;

    public Service() {
    }

    public Service(long id, String name, String baseUrl) {
        this.id = id;
        this.name = name;
        this.baseUrl = baseUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isAnonymous() {
        return !registered;
    }

    public boolean requiresActivation() {
        return activationRequired && !activated;
    }

    @Override
    public String toString() {
        return name;
    }
}
