/*
 * Bundles the data for a channel row: the service, a mutable ChannelInfo with profile, collections
 * and follow statistics, and a flag for whether the channel is the user's own. ChannelInfo's
 * statistics and both counts start as fresh objects, so counts can be read without null checks.
 * profileInfo and collections stay null until they are set.
 */
package app.mobile.client.reader.reading.nativeflow.items;

import com.evsanor.pressreader.android.core.Service;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.profile.ProfileInfo;

/**
 * A channel shown at the top of its list: the profile of a service, its collections and counts,
 * and whether it is the user's own.
 */
public class ChannelItem implements IItemIdProvider {
    public final Service service;
    public final ChannelInfo channelInfo;
    public final boolean isOwn;

    public ChannelItem(Service service, ChannelInfo channelInfo, boolean isOwn) {
        this.service = service;
        this.channelInfo = channelInfo;
        this.isOwn = isOwn;
    }

    public static class ChannelInfo {
        public ProfileInfo profileInfo;
        public CollectionList collections;
        public Statistics statistics = new Statistics();
    }

    /** How many channels the channel follows and how many follow it. */
    public static class Statistics {
        public Count following = new Count();
        public Count followers = new Count();
    }

    public static class Count {
        /**
         * Starts at zero until it is filled in.
         */
        public int count;
    }
}
