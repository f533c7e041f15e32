/*
 * Fetches the issue dates of one title from a service with a blocking get-issue-dates request, so
 * it is meant to run as a Callable off the main thread. It builds the XML request body from the
 * first cid, an optional end date and an optional limit. Start and end listeners parse each date
 * element into a list. The list is sorted with IssueDateComparator and, when an end date is set,
 * dates after it are dropped.
 */
package app.catalog;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.services.reachability.ValueHolder;
import app.services.reachability.requests.DateEndListener;
import app.services.reachability.requests.DateStartListener;
import app.services.reachability.requests.GetIssuesRequest;
import app.services.reachability.requests.IssueDateComparator;
import app.util.ServiceLocatorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class IssueDatesFetcher<V> implements Callable {
    public final LatestIssuesRepository repository;
    public final List cids;
    public final kotlin.Pair serviceInfo;
    public final boolean limited;
    /**
     * This reference holder is read when call runs, not at construction, so the end date can be
     * set in between.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef endDateRef;

    public IssueDatesFetcher(LatestIssuesRepository repository, List cids, kotlin.Pair serviceInfo, boolean limited, kotlin.jvm.internal.Ref.ObjectRef endDateRef) {
        this.repository = repository;
        this.cids = cids;
        this.serviceInfo = serviceInfo;
        this.limited = limited;
        this.endDateRef = endDateRef;
    }

    @Override
    public Object call() throws Exception {
        // Only the first cid is sent; an empty cids list makes first throw NoSuchElementException.
        String key = (String) kotlin.collections.CollectionsKt.first(this.cids);
        // Only the Service half of serviceInfo is used.
        Service first = (Service) this.serviceInfo.getFirst();
        int limit;
        // A limit of 0 sends no <limit> element. Only limited fetches use the repository's
        // issueCount.
        if (!this.limited) {
            limit = 0;
        } else {
            limit = this.repository.issueCount;
        }
        Date endDate = (Date) this.endDateRef.element;
        String cid = ServiceLocatorHelper.concat("<CID>", key, "</CID>");
        // Example: for cid abc, an end date and a limit of 10, the body reads
        // <CID>abc</CID><end-date>yyyy-MM-dd</end-date><format>simple</format><limit>10</limit>.
        // Without an end date the end-date element is left out. Locale.US keeps the digits ASCII
        // whatever the device locale is.
        String withFormat = ServiceLocatorHelper.append(endDate != null
                ? ServiceLocatorHelper.builderOf(cid, "<end-date>").append(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate))
                .append("</end-date>").toString() : cid, "<format>simple</format>");
        // A negative issueCount also leaves out the limit, because only values above zero are
        // appended.
        String body = limit > 0 ? withFormat + "<limit>" + limit + "</limit>" : withFormat;
        ArrayList dateList = new ArrayList<>();
        // One holder is shared by the start and end listeners of each date element.
        ValueHolder syncCallback = new ValueHolder<>();
        dateList.clear();
        GetIssuesRequest getIssuesRequest = new GetIssuesRequest("get-issue-dates", false, false);
        getIssuesRequest.body = body;
        Element child = getIssuesRequest.root.getChild("date");
        child.setStartElementListener(new DateStartListener(syncCallback, dateList));
        child.setEndTextElementListener(new DateEndListener(syncCallback));
        // The listeners fill dateList while execute parses the response, so sorting and filtering
        // must come after this call.
        getIssuesRequest.execute(first, null, 30 * 1000);
        // Sorting happens before filtering, and the filter keeps that order.
        Collections.sort(dateList, IssueDateComparator.INSTANCE);
        if (endDate != null) {
            // Keep only the issues published up to the end date (the day before the last one
            // loaded), so an issue dated exactly at endDate is kept.
            ArrayList dateListFiltered = new ArrayList<>();
            for (IssueDateInfo dateInfo : (ArrayList<IssueDateInfo>) dateList) {
                if (!dateInfo.date.after(endDate)) {
                    dateListFiltered.add(dateInfo);
                }
            }
            dateList = dateListFiltered;
        }
        return dateList;
    }
}
