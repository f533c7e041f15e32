/*
 * Chooses exactly one view action per call from the resource's kind, checked in the order loading,
 * error, empty success.
 */
package app.ui.status;

import com.evsanor.pressreader.android.view.LoadingStatusView;

import java.util.Collection;

import app.services.reachability.Resource;

/**
 * Puts a list's state on its LoadingStatusView: a progress while loading, the error and Retry after
 * a failure, emptyText for an empty result, and nothing once there is data to show.
 */
public final class LoadingStatusHelper {
    /**
     * Static use only.
     */
    private LoadingStatusHelper() {
    }

    /** errorText, when not null, replaces the error's own message. */
    public static void show(Resource<?> resource, LoadingStatusView view, String errorText, String emptyText) {
        if (resource instanceof Resource.Loading) {
            view.showLoading();
        } else if (resource instanceof Resource.Error) {
            view.showError(errorText != null ? errorText : ((Resource.Error<?>) resource).getMessage());
        } else if (resource instanceof Resource.Success && emptyText != null
                && resource.getData() instanceof Collection && ((Collection<?>) resource.getData()).isEmpty()) {
            // Reached only for a Success whose data is an empty Collection and when emptyText is
            // given; null or non-collection data counts as content.
            view.showMessage(emptyText);
        } else {
            // Covers content, a null resource and any other Resource kind, such as an empty
            // resource.
            view.hide();
        }
    }
}
