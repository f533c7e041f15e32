/*
 * Styles the popup toolbar's collections title from a newspaper resource. It does nothing when the
 * resource, its data, the toolbar or the title view is missing, so emissions without a newspaper
 * leave the title unchanged.
 */
package app.collections.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import com.freerange360.mpp.ThisIsLondon.R;

import app.channel.SubscriptionTitleStyler;
import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import androidx.lifecycle.Observer;

public final class OemTitleObserver implements Observer<Resource<Newspaper>> {
    public final CollectionsPopupFragment fragment;

    public OemTitleObserver(CollectionsPopupFragment collectionsPopupFragment) {
        this.fragment = collectionsPopupFragment;
    }

    @Override
    public final void onChanged(Resource<Newspaper> resource) {
        if (resource != null) {
            Newspaper data = resource.getData();
            if (data != null) {
                CollectionsPopupFragment collectionsPopupFragment = this.fragment;
                ViewGroup viewGroup = collectionsPopupFragment.toolbar;
                if (viewGroup != null) {
                    TextView textView = (TextView) viewGroup.findViewById(R.id.oem_collections_title);
                    if (textView != null) {
                        // The fragment's single-title mode is read at each emission, so a change
                        // in it shows on the next resource.
                        SubscriptionTitleStyler.Companion.applyTitle(collectionsPopupFragment.isSingleTitleMode(), data, textView, true);
                    }
                }
            }
        }
    }
}
