package com.evsanor.pressreader.android.reading.nativeflow.model;

/**
 * A named collection of articles, such as the bookmarks.
 */
public class Collection {
    public String name;
}
