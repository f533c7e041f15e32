/*
 * Fetches issue dates for a group of CIDs from one service with a "get-multiple-issue-dates"
 * request and returns them sorted with IssueDateComparator. The request body always carries the
 * comma-joined CIDs and the skip count. The end date and page size are added only when paging is
 * on and the repository's issueCount is positive. The response is parsed through listeners on its
 * "date" element: the start listener gets the shared holder and the result list, and the end
 * listener gets the holder.
 */
package app.catalog;

import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.ValueHolder;
import app.services.reachability.requests.DateEndListener;
import app.services.reachability.requests.DateStartListener;
import app.services.reachability.requests.GetIssuesRequest;
import app.services.reachability.requests.IssueDateComparator;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class IssueDatesCallable<V> implements Callable {
    public final LatestIssuesRepository repository;
    public final List cids;
    /**
     * A Ref whose element is read when call runs rather than when the callable is built, so a date
     * set on it before the call is still picked up.
     */
    public final Ref.ObjectRef endDate;
    public final boolean paged;
    public final int skip;
    /**
     * Only the first element of this pair is used, and it is cast to Service.
     */
    public final Pair servicePair;

    @Override
    public Object call() throws Exception {
        List cids = this.cids;
        Date endDate = (Date) this.endDate.element;
        int pageSize;
        // A page size of zero keeps both the end-date and the page-size tags out of the body.
        if (!paged) {
            pageSize = 0;
        } else {
            pageSize = repository.issueCount;
        }
        int skip = this.skip;
        Service service = (Service) servicePair.getFirst();
        String body = new StringBuilder("<CIDs>").append(TextUtils.join(",", cids)).append("</CIDs>").toString();
        // With CIDs a and b, an issueCount of 10, an end date and a skip of 20, the body is
        // "<CIDs>a,b</CIDs><end-date>yyyy-MM-dd</end-date><page-size>10</page-size><skip>20</skip>".
        // Unpaged, it is "<CIDs>a,b</CIDs><skip>20</skip>".
        if (pageSize > 0) {
            if (endDate != null) {
                body = new StringBuilder().append(body).append("<end-date>")
                        .append(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate))
                        .append("</end-date>").toString();
            }
            body = body + "<page-size>" + pageSize + "</page-size>";
        }
        String requestBody = body + "<skip>" + skip + "</skip>";
        ArrayList list = new ArrayList<>();
        ValueHolder holder = new ValueHolder<>();
        list.clear();
        GetIssuesRequest request = new GetIssuesRequest("get-multiple-issue-dates", false, false);
        request.body = requestBody;
        Element child = request.root.getChild("date");
        child.setStartElementListener(new DateStartListener(holder, list));
        child.setEndTextElementListener(new DateEndListener(holder));
        request.execute(service, null, 30000);
        // Sorting happens after execute returns, so the listeners have already added each parsed
        // date to list.
        Collections.sort(list, IssueDateComparator.INSTANCE);
        return list;
    }

    public IssueDatesCallable(LatestIssuesRepository repository, List cids, Ref.ObjectRef endDate, boolean paged, int skip, Pair servicePair) {
        this.repository = repository;
        this.cids = cids;
        this.endDate = endDate;
        this.paged = paged;
        this.skip = skip;
        this.servicePair = servicePair;
    }
}
