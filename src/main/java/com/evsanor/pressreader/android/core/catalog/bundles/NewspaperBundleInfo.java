/*
 * Holds one title of a bundle; the constructor sets only cid, and every other field stays null
 * until assigned.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.Date;

import app.services.reachability.IssueScheduleType;

/**
 * One title of a bundle: its cid, and the date, name and details of its latest issue once the
 * catalog has them.
 */
public class NewspaperBundleInfo {
    public String cid;
    public Date date;
    public String title;
    public String details;
    /** The issue bought with the bundle, and how often the title comes out. */
    public Date issueDate;
    public IssueScheduleType issueSchedule;

    /**
     * The cid is stored as given, null included.
     */
    public NewspaperBundleInfo(String cid) {
        this.cid = cid;
    }
}
