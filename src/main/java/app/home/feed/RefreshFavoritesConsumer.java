/*
 * On a profile change, refreshes the HomeFragment first. When a filter is set, it republishes that
 * FilterModel through its own changes LiveData and resets its query to "", so observers of both
 * receive new values.
 */
package app.home.feed;

import app.home.personalization.model.FilterModel;
import io.reactivex.functions.Consumer;
import app.services.events.ProfileChangedEvent;

    public final class RefreshFavoritesConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshFavoritesConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            ProfileChangedEvent profileChangedEvent = (ProfileChangedEvent) o;
            this.presenter.refresh();
            HomeFragment homeFragment = this.presenter;
            if (homeFragment.hasFilter()) {
                FilterModel filter = homeFragment.filter;
                filter.changes.postValue(filter);
                filter.query.postValue("");
            }
        }
    }
