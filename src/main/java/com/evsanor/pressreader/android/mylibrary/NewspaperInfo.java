/*
 * A Parcelable holder that names an issue so it can be passed between Android components. create
 * fills cid and date and leaves serviceName null.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** Which issue: a title's cid, the issue date and the service it is read on. */
public class NewspaperInfo implements Parcelable {
    public String cid;
    public Date issueDate;
    public String serviceName;

    public static NewspaperInfo create(String cid, Date issueDate) {
        NewspaperInfo info = new NewspaperInfo();
        info.cid = cid;
        info.issueDate = issueDate;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cid);
        // A null date is written as -1 so the long slot is always present; createFromParcel turns
        // it back into null.
        out.writeLong(issueDate != null ? issueDate.getTime() : -1);
        out.writeString(serviceName);
    }

    public static final Creator<NewspaperInfo> CREATOR = new Creator<NewspaperInfo>() {
        // Reads the fields in the exact order writeToParcel wrote them: cid, date, serviceName.
        // Changing the order on one side without the other misreads the parcel.
        @Override
        public NewspaperInfo createFromParcel(Parcel in) {
            NewspaperInfo info = new NewspaperInfo();
            info.cid = in.readString();
            long date = in.readLong();
            // Any negative long, not only -1, becomes null.
            info.issueDate = date < 0 ? null : new Date(date);
            info.serviceName = in.readString();
            return info;
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}
