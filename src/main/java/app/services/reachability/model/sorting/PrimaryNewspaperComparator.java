/*
 * Sorts ascending by the order field, so a smaller order comes first; Integer.compare cannot
 * overflow.
 */
package app.services.reachability.model.sorting;

import app.catalog.model.Newspaper;

import java.util.Comparator;

/**
 * Orders titles by their position in the service's catalog.
 */
public class PrimaryNewspaperComparator implements Comparator<Newspaper> {
    @Override
    public int compare(Newspaper first, Newspaper second) {
        return Integer.compare(first.order, second.order);
    }
}
