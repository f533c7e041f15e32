/*
 * Keeps issues in the order they arrive, plus a set of service ids, and every method locks on the
 * instance, so threads share one consistent list. put goes through findIssue, so the list holds at
 * most one issue per cid and date. getIssues returns a copy, so a caller can loop over it while
 * others add.
 */
package app.services.reachability.issues;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The issues the backend has described, by cid and date, and which services last failed to answer
 * for them.
 */
public class IssueCache {
    /**
     * Searched one by one. Objects.equals treats two nulls as equal, so an issue with a null cid
     * and a null date is found by findIssue(null, null). A replaced issue moves to the end of the
     * list.
     */
    private final List<Issue> issues = new ArrayList<>();
    /**
     * Keyed by Service.id, so two Service objects with the same id count as one entry.
     */
    private final Set<Long> failingServices = new HashSet<>();

    /** The cached issue of that cid and date, or null. */
    public synchronized Issue findIssue(String cid, Date date) {
        for (Issue issue : issues) {
            if (Objects.equals(issue.issueInfo.cid, cid) && Objects.equals(issue.issueInfo.date, date)) {
                return issue;
            }
        }
        return null;
    }

    /** The cached issues, in the order they came. */
    public synchronized List<Issue> getIssues() {
        return new ArrayList<>(issues);
    }

    /** Keeps the issue in place of a cached one of the same cid and date. */
    public synchronized void put(Issue issue) {
        Issue cached = findIssue(issue.issueInfo.cid, issue.issueInfo.date);
        if (cached != null) {
            issues.remove(cached);
        }
        issues.add(issue);
    }

    /** Records whether the service's backend failed its last issue request. */
    public synchronized void updateServiceState(Service service, boolean failing) {
        if (failing) {
            failingServices.add(service.id);
        } else {
            failingServices.remove(service.id);
        }
    }
}
