/*
 * Holds one get-issues answer as a raw string map with typed getters over it, plus the products,
 * bundles and request options. It travels between components as a Parcelable. writeToParcel and
 * CREATOR must use the same order: properties, product ids, bundle count and pairs, the service,
 * then the two options. featureFlags, issueReady and skipDownload are set after construction and
 * are not parcelled, so a copy read back has them null and false.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import app.settings.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The backend's answer to get-issues: the issue's properties ("result" is "0" when the issue can be
 * had, else "message" says why), the store product ids offered for it, the bundles that include it,
 * and the request's service and options.
 */
public class GetIssuesResponse implements Parcelable {
    public final HashMap<String, String> properties;
    public final List<String> productIds;
    public final List<BundleProduct> bundleProducts;
    /** The service the issue is bought on; the checkout may choose another. */
    public Service service;
    public final boolean includeSupplements;
    public final boolean skipMessageQueue;
    /** The feature flags in force when the issue was asked for (not parcelled). */
    public AppConfig.FeatureFlags featureFlags;
    /** The issue is on the device already, ready to open; or it opens without a download. */
    public boolean issueReady;
    public boolean skipDownload;

    public GetIssuesResponse(HashMap<String, String> properties, List<String> productIds, List<BundleProduct> bundleProducts,
                             Service service, boolean includeSupplements, boolean skipMessageQueue) {
        this.properties = properties;
        this.productIds = productIds;
        this.bundleProducts = bundleProducts;
        this.service = service;
        this.includeSupplements = includeSupplements;
        this.skipMessageQueue = skipMessageQueue;
    }

    public String getResult() {
        return properties.get("result");
    }

    public boolean isSuccess() {
        // A missing result counts as failure, since "0".equals(null) is false.
        return "0".equals(getResult());
    }

    public String getMessage() {
        return properties.get("message");
    }

    public String getTitle() {
        String title = properties.get("title");
        // Falls back to the issue-title key when title is absent, and gives null when both are
        // absent.
        return title != null ? title : properties.get("issue-title");
    }

    public String getIssueCid() {
        return properties.get("cid");
    }

    public Date getIssueDate() {
        String date = properties.get("date");
        try {
            // A new formatter per call keeps concurrent calls from sharing one SimpleDateFormat. A
            // missing or unparsable date gives null, and lenient parsing rolls an out-of-range
            // month or day over instead of failing.
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean getIncludeSupplements() {
        return includeSupplements;
    }

    /** The store skus offered for the issue (none when it needs no purchase). */
    public List<String> getIapProductSkus() {
        // A null list gives a new empty list, so callers can iterate without a check, but changes
        // to that list are not kept.
        return productIds != null ? productIds : new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // HashMap is Serializable, so the whole map goes as a single value.
        out.writeSerializable(properties);
        out.writeStringList(productIds);
        // -1 keeps a null list apart from an empty one: read back, a count of 0 gives an empty
        // list and -1 gives null, and the read loop is skipped in both cases.
        out.writeInt(bundleProducts == null ? -1 : bundleProducts.size());
        if (bundleProducts != null) {
            for (BundleProduct product : bundleProducts) {
                out.writeLong(product.id);
                out.writeLong(product.bundleId);
            }
        }
        // The service is parcelled by its own writeToParcel, which leaves out authKey, timestamp
        // and pageSize.
        out.writeParcelable(service, flags);
        // The order is includeSupplements, then skipMessageQueue; reading needs an array of the
        // same length, two.
        out.writeBooleanArray(new boolean[]{includeSupplements, skipMessageQueue});
    }

    public static final Creator<GetIssuesResponse> CREATOR = new Creator<GetIssuesResponse>() {
        @SuppressWarnings("unchecked")
        @Override
        public GetIssuesResponse createFromParcel(Parcel in) {
            HashMap<String, String> properties = (HashMap<String, String>) in.readSerializable();
            List<String> productIds = in.createStringArrayList();
            int count = in.readInt();
            List<BundleProduct> bundles = count < 0 ? null : new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the first long read is the id and the
                // second the bundle id, matching the write order.
                bundles.add(new BundleProduct(in.readLong(), in.readLong()));
            }
            Service service = in.readParcelable(Service.class.getClassLoader());
            boolean[] options = new boolean[2];
            in.readBooleanArray(options);
            return new GetIssuesResponse(properties, productIds, bundles, service, options[0], options[1]);
        }

        @Override
        public GetIssuesResponse[] newArray(int size) {
            return new GetIssuesResponse[size];
        }
    };
}
