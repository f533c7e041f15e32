/*
 * Newest first, because b's date is compared to a's. Equal dates fall back to ascending cid, and
 * String.valueOf turns a null cid into "null". Both dates must be non-null.
 */
package app.services.reachability.requests;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

/**
 * Newest issue first; issues of one date by cid.
 */
public class IssueDateComparator implements Comparator<IssueDateInfo> {
    public static final IssueDateComparator INSTANCE = new IssueDateComparator();

    @Override
    public int compare(IssueDateInfo a, IssueDateInfo b) {
        int byDate = b.date.compareTo(a.date);
        return byDate != 0 ? byDate : String.valueOf(a.cid).compareTo(String.valueOf(b.cid));
    }
}
