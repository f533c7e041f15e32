/*
 * Takes a pair of lists from an Rx stream and posts the first to the view model's newspaper live
 * data and the second to its section live data. It then queues a ReloadNewspapersAction through
 * runWhenReady.
 */
package app.home.feed;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

import java.util.List;

public final class FilterResultConsumer<T> implements Consumer {
    public final HubViewModel owner;
    public final List newspapers;

    public FilterResultConsumer(HubViewModel hubViewModel, List list) {
        this.owner = hubViewModel;
        this.newspapers = list;
    }

    @Override
    public void accept(Object obj) {
        Pair pair = (Pair) obj;
        List list = (List) pair.getFirst();
        List list2 = (List) pair.getSecond();
        this.owner.newspapersLiveData.postValue(list);
        this.owner.sectionsLiveData.postValue(list2);
        // The queued action reads this consumer's constructor list, not the pair's first list.
        this.owner.runWhenReady(new ReloadNewspapersAction(this));
    }
}
