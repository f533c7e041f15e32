/*
 * Receives each debounced query on the main thread and routes it. An empty query cancels the
 * running search and resets state, a different non-empty query starts a search, and a query equal
 * to the current filter text is ignored.
 */
package app.catalog;

import app.util.ServiceLocatorHelper;

import java.util.Objects;

public final class SearchQueryObserver<T> implements io.reactivex.functions.Consumer {
    public final PublicationSearchViewModel viewModel;

    public SearchQueryObserver(PublicationSearchViewModel publicationSearchViewModel) {
        this.viewModel = publicationSearchViewModel;
    }

    @Override
    public void accept(Object o) {
        String query = (String) o;
        if (query.length() == 0) {
            this.viewModel.cancelSearch();
            PublicationSearchViewModel publicationSearchViewModel = this.viewModel;
            if (publicationSearchViewModel.resetOnEmptyQuery) {
                publicationSearchViewModel.filter.text = null;
                ServiceLocatorHelper.resetToEmpty(publicationSearchViewModel.resultsLiveData);
                return;
            }
            // Otherwise the filter becomes a fresh default, and results are cleared only if they
            // are not already empty.
            publicationSearchViewModel.startLoadingIfIdle();
        } else if (!Objects.equals(this.viewModel.filter.text, query)) {
            this.viewModel.search(query);
        }
    }
}
