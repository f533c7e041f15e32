/*
 * Plain mutable holder with public fields and no checks. The shorter constructors leave pages and
 * skip at 0, and the empty one also leaves cid and date null.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One issue of a title as the issue-dates requests list it: its cid, date, page count and how many
 * issues of that date come before it.
 */
public class IssueDateInfo {
    public String cid;
    public Date date;
    public int pages;
    public int skip;

    public IssueDateInfo() {
    }

    public IssueDateInfo(String cid, Date date) {
        this.cid = cid;
        this.date = date;
    }

    public IssueDateInfo(String cid, Date date, int pages, int skip) {
        this.cid = cid;
        this.date = date;
        this.pages = pages;
        this.skip = skip;
    }
}
