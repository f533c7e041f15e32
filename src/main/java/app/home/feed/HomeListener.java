/*
 * The contract for the home hub screen. It exposes hub items as Resource-wrapped LiveData and
 * loading and empty visibility as LiveData. Onboarding and banner flags are MutableLiveData that
 * callers may set. User actions cover refresh, retry, page changes and opening screens through a
 * NavigationController, plus the navigation inherited from Navigator.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.android.core.main.NavigationController;
import app.home.personalization.model.PersonalizationState;
import app.services.reachability.Resource;

import com.evsanor.pressreader.android.publications.model.HubItemView;

import java.util.List;

public interface HomeListener extends Navigator {
    LiveData<Boolean> isEmptyVisible();

    MutableLiveData<Boolean> getOnboardingFlag();

    MutableLiveData<Boolean> getBannerFlag();

    PersonalizationState getPersonalizationState();

    LiveData<Boolean> getLoadingLiveData();

    void onPageChanged();

    String getSectionId();

    void openScreen(int i2, NavigationController controller);

    void onRefresh();

    LiveData<Resource<List<HubItemView<?>>>> getHubItemsLiveData();

    String getScreenName();

    void onRetry();

    void openScreenWithTitle(int i2, String str, NavigationController controller);
}
