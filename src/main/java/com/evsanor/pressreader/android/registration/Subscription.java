/*
 * Carries a plan's four strings between Android components as a Parcelable, writing and reading
 * them in the same order.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription plan a service offers: its id, its name, the store product that buys it (none
 * when the service sells it itself) and the promotion it runs, if any.
 */
public class Subscription implements Parcelable {
    public String id;
    public String title;
    public String productId;
    public String promoCampaign;

    public Subscription(String id, String title, String productId, String promoCampaign) {
        this.id = id;
        this.title = title;
        this.productId = productId;
        this.promoCampaign = promoCampaign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match createFromParcel: id, title, productId, promoCampaign.
        // writeString accepts null, so absent fields come back as null.
        out.writeString(id);
        out.writeString(title);
        out.writeString(productId);
        out.writeString(promoCampaign);
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads land in id, title,
            // productId and promoCampaign, the order in which writeToParcel wrote them.
            return new Subscription(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
