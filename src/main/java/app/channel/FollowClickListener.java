package app.channel;

import android.view.View;

import app.services.reachability.collections.CollectionRequests;
import app.services.reachability.profile.ProfileInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Follows the channel, or stops following it, and shows its new state once the backend has it.
 */
public final class FollowClickListener implements View.OnClickListener {
    public final ChannelHolder holder;

    public FollowClickListener(ChannelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ProfileInfo profile = holder.channelState.channelInfo.profileInfo;
        holder.subscription = CollectionRequests.setFollowing(holder.service, profile.profileId, !profile.following)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    profile.following = updated.following;
                    holder.updateFollowState(((ChannelAttachListener) holder.attachListener).listener);
                }, error -> { });
    }
}
