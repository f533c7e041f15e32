/*
 * Holds one issue as My Library shows it; every field is set once in the constructor and only read
 * afterwards. MyLibraryController builds one for each ready issue in the cache. Its open() formats
 * getIssueDate back with ISSUE_DATE_FORMAT and passes the title, cid and service name to
 * Launcher.buildArgs. getIssueDate returns the stored Date object itself.
 */
package app.reader.android.main.data;

import java.util.Date;

/**
 * An issue the app holds: the title it belongs to, its date, the service it came from, and whether
 * the title can be listened to.
 */
public class Publication {
    private final String title;
    private final String cid;
    private final Date issueDate;
    private final String serviceName;
    private final boolean radioSupported;

    public Publication(String title, String cid, Date issueDate, String serviceName, boolean radioSupported) {
        this.title = title;
        this.cid = cid;
        this.issueDate = issueDate;
        this.serviceName = serviceName;
        this.radioSupported = radioSupported;
    }

    public String getTitle() {
        return title;
    }

    public String getCid() {
        return cid;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isRadioSupported() {
        return radioSupported;
    }
}
