/*
 * Describes one backend and the user's account on it as public mutable fields with derived checks.
 * isAuthorized needs a non-empty userId, isActive adds the activation rule, and canPurchase adds
 * enabled. As a Parcelable, writeToParcel and CREATOR must agree on field order, and the seven
 * flags travel as one boolean array. toString gives the name, so lists and logs show it.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news service the app reads from: its backend address and the account the user has on it.
 * An account with no user name is anonymous; a registered one has an email.
 */
public class Service implements Parcelable {
    public Long id;
    public String name;
    /** The backend address the service's requests go to, ending in '/'. */
    public String baseUrl;
    public String userId;
    public String email;
    /** The key a sign-in gave for the account; null until the service is authorized. */
    public String authKey;
    public boolean registered;
    public boolean activationRequired;
    public boolean activated;
    public boolean radioSupported;
    /** Enabled services take part in the catalog and search. */
    public boolean enabled = true;
    /** The service is offered to this device; the reachability check skips one that is not. */
    public boolean available = true;
    /** When the reachability check last found the service answering (ms since the epoch). */
    public long timestamp;
    /** The backend asks for the device's advertising and vendor ids with issue requests. */
    public boolean sendDeviceIds;
    /** How many titles a page of the service's catalog lists; 0 for no paging. */
    public int pageSize;

    public Service() {
    }

    public Service(Long id, String name, String baseUrl) {
        this.id = id;
        this.name = name;
        this.baseUrl = baseUrl;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return baseUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isAnonymous() {
        // Depends only on registered, so a service with a userId but registered false still counts
        // as anonymous.
        return !registered;
    }

    public boolean requiresActivation() {
        // For example, activationRequired true and activated false give true, so isActive is false
        // even with a userId; activationRequired false gives false whatever activated is.
        return activationRequired && !activated;
    }

    /** The user has an account (a user id) on this service. */
    public boolean isAuthorized() {
        return userId != null && !userId.isEmpty();
    }

    /** An account that can be used: signed in and, where required, activated. */
    public boolean isActive() {
        return isAuthorized() && !requiresActivation();
    }

    /** The user may buy on this service: it is enabled and the user is signed in there. */
    public boolean canPurchase() {
        // Unlike isActive, this check does not look at activation.
        return enabled && isAuthorized();
    }

    public boolean getDisabled() {
        return !enabled;
    }

    public boolean shouldSendDeviceIds() {
        return sendDeviceIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue handles a null id, and readValue returns it as null.
        out.writeValue(id);
        out.writeString(name);
        out.writeString(baseUrl);
        out.writeString(userId);
        out.writeString(email);
        // authKey, timestamp and pageSize are not written, so a copy read back has authKey null
        // and timestamp and pageSize 0. This array's order must match the indexes read in
        // createFromParcel.
        out.writeBooleanArray(new boolean[]{registered, activationRequired, activated, radioSupported, enabled, available, sendDeviceIds});
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads take id, name and baseUrl in the
            // order they were written.
            Service service = new Service((Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readString());
            service.userId = in.readString();
            service.email = in.readString();
            // The length must be seven, the size written; any other length makes readBooleanArray
            // fail.
            boolean[] flags = new boolean[7];
            in.readBooleanArray(flags);
            service.registered = flags[0];
            service.activationRequired = flags[1];
            service.activated = flags[2];
            service.radioSupported = flags[3];
            service.enabled = flags[4];
            service.available = flags[5];
            service.sendDeviceIds = flags[6];
            return service;
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
