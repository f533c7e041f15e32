package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.Date;

/**
 * One title of a bundle: its cid, and the date, name and details of its latest issue once the
 * catalog has them.
 */
public class NewspaperBundleInfo {
    public String cid;
    public Date date;
    public String title;
    public String details;

    public NewspaperBundleInfo(String cid) {
        this.cid = cid;
    }
}
