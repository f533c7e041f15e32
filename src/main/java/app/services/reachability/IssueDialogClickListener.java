/*
 * Dialog button listener that dismisses the dialog, then hands a previously fetched issues
 * response back to its IssueDownloader with FALSE as the second argument. The response is captured
 * at construction, so a click reuses that result rather than fetching again.
 */
package app.services.reachability;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class IssueDialogClickListener implements DialogInterface.OnClickListener {
    public final GetIssuesResponse issues;
    public final IssueDownloader owner;

    public IssueDialogClickListener(IssueDownloader issueDownloader, GetIssuesResponse getIssuesResponse) {
        this.owner = issueDownloader;
        this.issues = getIssuesResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IssueDownloader issueDownloader = this.owner;
        GetIssuesResponse getIssuesResponse = this.issues;
        dialogInterface.dismiss();
        issueDownloader.handleResult(getIssuesResponse, Boolean.FALSE);
    }
}
