/*
 * A Parcelable holder of four strings, including count, which is kept as text rather than a
 * number. The parcel constructor must read the fields in the same order writeToParcel writes them:
 * id, title, slug, count.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named collection of articles of a profile, such as its latest news or the bookmarks; count is
 * how many articles it holds, as shown.
 */
public class Collection implements Parcelable {
    public String id;
    public String title;
    public String slug;
    public String count;

    public Collection() {
    }

    protected Collection(Parcel in) {
        // This read order mirrors writeToParcel; any change has to be made in both places.
        id = in.readString();
        title = in.readString();
        slug = in.readString();
        count = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(slug);
        dest.writeString(count);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so it returns 0.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel.
     */
    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new Collection[size];
        }
    };
}
