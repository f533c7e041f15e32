/*
 * Compares titles with String.CASE_INSENSITIVE_ORDER. A null title counts as empty, so untitled
 * entries sort first instead of throwing.
 */
package app.services.reachability.model.sorting;

import app.catalog.model.Newspaper;

import java.util.Comparator;

/**
 * Orders titles alphabetically, ignoring case.
 */
public class SecondaryNewspaperComparator implements Comparator<Newspaper> {
    @Override
    public int compare(Newspaper first, Newspaper second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.title == null ? "" : first.title,
                second.title == null ? "" : second.title);
    }
}
