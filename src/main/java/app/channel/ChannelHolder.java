/*
 * Binds a channel profile into one feed row and keeps its follow state, count badges and
 * collection preview in step with the channel data. The constructor looks up the fixed views and
 * inflates one info row per ChannelSection into the info list, in enum order. bind stores the
 * ChannelItem and Service, fills the profile header, contact links, cover and avatar, then calls
 * updateFollowState and rebuilds the collections preview. updateFollowState sets visibility and
 * badges through updateSectionBadge, and onActionClicked toggles following through
 * CollectionRequests and calls updateFollowState again with the listener held by the current
 * ChannelAttachListener. bind must run before the other methods, since they all read channelState.
 */
package app.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mobile.client.reader.adapters.SimpleRecyclerAdapter;
import app.events.EventBus;
import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;
import app.mobile.client.reader.reading.nativeflow.events.CollectionEvent;
import app.mobile.client.reader.reading.nativeflow.holders.TitleViewHolder;
import app.mobile.client.reader.reading.nativeflow.images.ImageLoaderProvider;
import app.mobile.client.reader.reading.nativeflow.items.ChannelItem;
import app.mobile.client.reader.reading.nativeflow.items.IItemIdProvider;
import app.mobile.client.reader.reading.nativeflow.widgets.EmailClickListener;
import app.mobile.client.reader.reading.nativeflow.widgets.PhoneClickListener;
import app.mobile.client.reader.reading.nativeflow.widgets.TextStyles;
import app.mobile.client.reader.reading.pages.callbacks.PageCallback;
import app.services.reachability.profile.ProfileInfo;
import app.mobile.client.reader.ui.ViewFactory;
import app.services.reachability.collections.CollectionRequests;
import app.reader.articles.feed.AdapterContext;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialNetworksView;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ButtonEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import scope.item.ItemScope;

public class ChannelHolder extends FlowItemViewHolder implements ActionItemHolder {
    public static final int DEFAULT_INDEX = 0;
    public final ImageView coverView;
    public final TextView titleView;
    public final TextView nameView;
    public final TextView addressView;
    public final AvatarView avatarView;
    public final View privateView;
    public final View postsHeaderView;
    public final SocialNetworksView socialNetworksView;
    public final ButtonEx followButton;
    public final TextView collectionsCountView;
    public final View seeAllView;
    public final ViewGroup collectionsList;
    public final View followDividerView;
    /**
     * Filled once in the constructor in ChannelSection declaration order, so a section's ordinal()
     * is its index here; updateSectionBadge and updateFollowState look rows up that way.
     */
    public List<ChannelItemHolder> itemHolders = new ArrayList<>();

    /**
     * Replaced on every bind and read by every other method, including the collections dialog
     * adapter each time it binds a row.
     */
    public ChannelItem channelState;
    /**
     * Holds the Disposable of the most recent follow request; each onActionClicked overwrites it.
     */
    public Disposable subscription;
    public Service service;

    /**
     * onActionClicked casts this to ChannelAttachListener to get the NativeFlowListener from the
     * latest bind.
     */
    public View.OnAttachStateChangeListener attachListener;

    /**
     * Wraps one inflated info row; the row layout must contain views with ids count and title,
     * because both lookups run for every section, the isPrivate row included.
     */
    public static class ChannelItemHolder extends RecyclerView.ViewHolder {
        public final TextView countView;
        public final TextView titleView;

        public ChannelItemHolder(View itemView, ChannelAttachListener listener) {
            super(itemView);
            countView = itemView.findViewById(R.id.count);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Declaration order sets both the on-screen order of the info rows and their index in
     * itemHolders, so reordering or inserting a constant changes which row each badge call
     * updates.
     */
    public enum ChannelSection {
        following,
        followers,
        collections,
        isPrivate
    }

    public ChannelHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.channel_title);
        nameView = itemView.findViewById(R.id.channel_name);
        avatarView = itemView.findViewById(R.id.avatar);
        coverView = itemView.findViewById(R.id.channel_cover);
        addressView = itemView.findViewById(R.id.channel_address);
        privateView = itemView.findViewById(R.id.channel_private);
        postsHeaderView = itemView.findViewById(R.id.posts_header);
        socialNetworksView = itemView.findViewById(R.id.socialNetworks);
        followButton = itemView.findViewById(R.id.follow);
        followButton.setTextAllCaps(true);
        followDividerView = itemView.findViewById(R.id.followDivider);

        ViewGroup listLayout  = itemView.findViewById(R.id.channelInfoList);

        collectionsCountView = itemView.findViewById(R.id.collections_count);
        seeAllView = itemView.findViewById(R.id.collections_see_all);
        collectionsList = itemView.findViewById(R.id.collections_list);

        // One row per section: isPrivate uses the private layout and the other three use the count
        // layout; every row starts GONE and is shown later only by updateSectionBadge or
        // updateFollowState.
        for (ChannelSection itemEnum : ChannelSection.values()) {
            View infoView;
            if (itemEnum == ChannelSection.isPrivate) {
                infoView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.channel_items_private, listLayout, false);
            } else {
                infoView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.channel_items_count, listLayout, false);
            }
            // The row is added to the layout and to itemHolders in the same iteration, so both
            // stay in enum order.
            listLayout.addView(infoView);
            ChannelItemHolder itemHolder = new ChannelItemHolder(infoView, null);
            itemHolders.add(itemHolder);

            if (itemEnum.equals(ChannelSection.following)) {
                itemHolder.titleView.setText(R.string.following);
            } else if (itemEnum.equals(ChannelSection.followers)) {
                itemHolder.titleView.setText(R.string.followers);
            } else if (itemEnum.equals(ChannelSection.collections)) {
                itemHolder.titleView.setText(R.string.collections);
            } else if (itemEnum.equals(ChannelSection.isPrivate)) {

            }
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Service service, IItemIdProvider item, NativeFlowListener listener, ItemScope disposable, AdapterContext adapterContext, PageCallback callback) {
        // The item must be a ChannelItem; any other IItemIdProvider fails this cast.
        channelState = (ChannelItem) item;
        this.service = service;
        // A new attach listener is created and added on every bind, in place of the previous one.
        itemView.removeOnAttachStateChangeListener(attachListener);
        this.attachListener = new ChannelAttachListener(this, listener);
        itemView.addOnAttachStateChangeListener(attachListener);

        Context context = itemView.getContext();

        TextStyles.INSTANCE.applyPrimary(nameView);
        TextStyles.INSTANCE.applySecondary(titleView);
        TextStyles.INSTANCE.applySecondary(addressView);

        String name = channelState.channelInfo.profileInfo.name;

        nameView.setText(name);

        String channelTitle = channelState.channelInfo.profileInfo.contacts.title;
        String channelCompany = channelState.channelInfo.profileInfo.contacts.company;
        // Visibility is reset first because a recycled row may still be hidden from an earlier
        // bind; an empty title hides the view, a title with no company is shown as is, and a title
        // with a company goes through the channel_full_title format string with both.
        titleView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(channelTitle)) {
            titleView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(channelCompany)) {
            titleView.setText(channelTitle);
        } else {
            String channelFullTitle = context.getString(R.string.channel_full_title, channelTitle, channelCompany);
            titleView.setText(channelFullTitle);
        }

        String channelAddress = channelState.channelInfo.profileInfo.address;
        // Same reset for the address, which is hidden when empty.
        addressView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(channelAddress)) {
            addressView.setText(channelAddress);
        } else {
            addressView.setVisibility(View.GONE);
        }

        socialNetworksView.setLink(socialNetworksView.facebookButton, TextUtils.isEmpty(channelState.channelInfo.profileInfo.contacts.facebook) ? null : Uri.parse(String.format("https://www.facebook.com/%s", channelState.channelInfo.profileInfo.contacts.facebook)));
        socialNetworksView.setLink(socialNetworksView.googleButton, TextUtils.isEmpty(channelState.channelInfo.profileInfo.contacts.google) ? null : Uri.parse(String.format("https://plus.google.com/%s", channelState.channelInfo.profileInfo.contacts.google)));
        socialNetworksView.setLink(socialNetworksView.twitterButton, TextUtils.isEmpty(channelState.channelInfo.profileInfo.contacts.twitter) ? null : Uri.parse(String.format("https://twitter.com/intent/user?user_id=%s", channelState.channelInfo.profileInfo.contacts.twitter)));

        String website = channelState.channelInfo.profileInfo.contacts.website;
        if (TextUtils.isEmpty(website)) {
            socialNetworksView.setLink(socialNetworksView.websiteButton, null);
        } else {
            // Addresses without a scheme are opened over http
            String websiteUrl = !website.toLowerCase().startsWith("http") ? "http://" + website : website;
            socialNetworksView.setLink(socialNetworksView.websiteButton, Uri.parse(websiteUrl));
        }

        String tel = channelState.channelInfo.profileInfo.contacts.tel;
        // Phone and email buttons are hidden when their value is empty and otherwise shown with a
        // click listener that carries the value.
        if (TextUtils.isEmpty(tel)) {
            socialNetworksView.phoneButton.setVisibility(View.GONE);
        } else {
            socialNetworksView.phoneButton.setVisibility(View.VISIBLE);
            socialNetworksView.phoneButton.setOnClickListener(new PhoneClickListener(socialNetworksView, tel));
        }

        String email = channelState.channelInfo.profileInfo.contacts.email;
        if (!TextUtils.isEmpty(email)) {
            socialNetworksView.emailButton.setVisibility(View.VISIBLE);
            socialNetworksView.emailButton.setOnClickListener(new EmailClickListener(socialNetworksView, email));
        } else {
            socialNetworksView.emailButton.setVisibility(View.GONE);
        }

        String coverUrl = channelState.channelInfo.profileInfo.coverUrl;
        // The cover is hidden first and shown only when a URL exists; the image itself arrives
        // later through CoverImageConsumer on the main thread.
        coverView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderProvider.loader().observeOn(AndroidSchedulers.mainThread()).subscribe(new CoverImageConsumer(this, coverUrl), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            coverView.setVisibility(View.VISIBLE);
        }

        ProfileInfo profile = channelState.channelInfo.profileInfo;
        String avatarName = profile.name;
        String photoUrl = profile.photo;
        avatarView.setAvatar(avatarName, photoUrl);

        // Runs before the collections block; it also sets the collections badge from
        // collections.count.
        updateFollowState(listener);

        // Old preview rows are removed because the holder is recycled, and the header
        // (seeAllView's parent) is made visible again before the empty check may hide it.
        collectionsList.removeAllViews();
        ((View) seeAllView.getParent()).setVisibility(View.VISIBLE);
        seeAllView.setVisibility(View.VISIBLE);
        if (channelState.channelInfo.collections.isEmpty()) {
            ((View) seeAllView.getParent()).setVisibility(View.GONE);
        } else {
            // The header shows collections.count in parentheses, e.g. "(7)", while the checks
            // below use the list size.
            collectionsCountView.setText(String.format("(%s)", channelState.channelInfo.collections.count));
            // "See all" appears only when there are more than three collections, matching the
            // three-row preview limit below.
            if (channelState.channelInfo.collections.size() < 4) {
                seeAllView.setVisibility(View.GONE);
            }

            seeAllView.setOnClickListener(new SeeAllCollectionsClickListener(this, context, listener));

            // At most three rows, with a divider before every row except the first; e.g. five
            // collections give three rows, two dividers and a visible "see all".
            for (int index = 0; index < channelState.channelInfo.collections.size() && index < 3; index ++) {
                if (index > 0) {
                    collectionsList.addView(ViewFactory.createDivider(context));
                }

                Collection collection = channelState.channelInfo.collections.get(index);
                ViewGroup collectionItemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.collections_listview_item, collectionsList, false);
                ((TextView)collectionItemView.findViewById(R.id.title)).setText(collection.title);
                ((TextView)collectionItemView.findViewById(R.id.count)).setText(collection.count);
                collectionItemView.setOnClickListener(new CollectionClickListener(this, listener, collection));
                collectionsList.addView(collectionItemView);
            }

            collectionsList.setVisibility(View.VISIBLE);
        }
    }

    // The item view itself receives the click listener
    public final void updateSectionBadge(ChannelSection section, int count, boolean enabled, View.OnClickListener listener) {
        // The row is looked up by ordinal; count above zero shows it with the number in the
        // default locale, green when enabled and grey otherwise, e.g. 12 enabled shows green "12"
        // with the listener attached; zero or a negative count hides it.
        ChannelItemHolder itemHolder = itemHolders.get(section.ordinal());
        if (count > 0) {
            itemHolder.itemView.setVisibility(View.VISIBLE);
            itemHolder.countView.setText(String.format(Locale.getDefault(), "%d", count));
            int color = itemHolder.countView.getContext().getResources().getColor(enabled ? R.color.pressreader_main_green : R.color.grey_15);
            itemHolder.countView.setTextColor(color);
            if (enabled) {
                itemHolder.itemView.setOnClickListener(listener);
            } else {
                // Clearing the listener does not reset clickability on an Android View, so
                // setClickable(false) is what stops the disabled row from taking clicks.
                itemHolder.itemView.setOnClickListener(null);
                itemHolder.itemView.setClickable(false);
            }
        } else {
            itemHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility rules: for an own channel the follow button and private marker are hidden while
     * the divider and posts header show; for someone else's private channel the follow button and
     * posts header are hidden and the private marker shows; for someone else's public channel the
     * follow button and posts header show.
     */
    public final void updateFollowState(NativeFlowListener listener) {
        boolean i_own_this_channel = channelState.isOwn;
        followButton.setVisibility(i_own_this_channel || channelState.channelInfo.profileInfo.isPrivate ? View.GONE : View.VISIBLE);
        followDividerView.setVisibility(i_own_this_channel ? View.VISIBLE : View.GONE);
        privateView.setVisibility((i_own_this_channel || !channelState.channelInfo.profileInfo.isPrivate) ? View.GONE : View.VISIBLE);
        postsHeaderView.setVisibility((!i_own_this_channel && channelState.channelInfo.profileInfo.isPrivate) ? View.GONE : View.VISIBLE);

        // The following and followers badges are clickable only on an own channel; the collections
        // badge is always enabled.
        updateSectionBadge(ChannelSection.following, channelState.channelInfo.statistics.following.count, i_own_this_channel, new FollowingClickListener(this, i_own_this_channel, listener));
        updateSectionBadge(ChannelSection.followers, channelState.channelInfo.statistics.followers.count, i_own_this_channel, new FollowersClickListener(this, i_own_this_channel, listener));
        updateSectionBadge(ChannelSection.collections, channelState.channelInfo.collections.count, true, new CollectionsBadgeClickListener(this, listener));
        ChannelItemHolder itemHolder = itemHolders.get(ChannelSection.isPrivate.ordinal());
        // The private info row shows only to the owner of a private channel.
        boolean privateChannel = i_own_this_channel && channelState.channelInfo.profileInfo.isPrivate;
        if (privateChannel) {
            itemHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.itemView.setVisibility(View.GONE);
        }

        // An owner never sees the follow button, so its state and listener are left as they are.
        if (i_own_this_channel) {
            return;
        }

        // The button label, icon and green or white tint mirror profileInfo.following.
        if (channelState.channelInfo.profileInfo.following) {
            followButton.setState(R.string.following, R.drawable.ic_following_boxed, true);
            followButton.iconView.setColorFilter(itemView.getResources().getColor(R.color.pressreader_main_green), PorterDuff.Mode.SRC_ATOP);
        } else {
            followButton.setState(R.string.follow, R.drawable.ic_follow_boxed, false);
            followButton.iconView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }


        // Clicks go through DelegatingClickListener to onActionClicked on this holder.
        DelegatingClickListener followListener = new DelegatingClickListener(this);
        followButton.setOnClickListener(followListener);
    }

    /**
     * Lists every collection, not only the three previewed, in a dialog whose OK button has no
     * listener and so only closes it.
     */
    public final void showCollectionsDialog(final Context context, final NativeFlowListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
        String title = context.getString(R.string.collections);
        builder.setTitle(title);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        builder.setPositiveButton(R.string.btn_ok, null);
        builder.setView(list);
        // The dialog is shown before the adapter is set, and each row's click listener receives
        // the dialog.
        AlertDialog dialog = builder.show();

        list.setAdapter(new SimpleRecyclerAdapter() {

            @Override
            public int getItemCount() {
                // Reads channelState on every call, so the count reflects whatever channel is
                // bound when the list lays out.
                return channelState.channelInfo.collections.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final Collection collection = channelState.channelInfo.collections.get(position);
                TitleViewHolder collectionHolder = (TitleViewHolder) holder;
                collectionHolder.titleView.setText(collection.title);
                holder.itemView.setOnClickListener(new DialogCollectionClickListener(ChannelHolder.this, listener, collection, dialog));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are TitleViewHolder instances, which onBindViewHolder relies on in its
                // cast.
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_user_layout, parent, false));
            }
        });
    }

    public final void onCollectionSelected(NativeFlowListener listener, Collection collection) {
        // Opens with the item's own service rather than the one stored by bind, passing the whole
        // collection list plus the chosen one.
        listener.openCollection(
                channelState.service,
                channelState.channelInfo.collections,
                collection);
        // A null collection is still passed to openCollection, but no CollectionEvent with the
        // fixed code 6 is posted for it.
        if (collection != null) {
            EventBus.INSTANCE.post(
                    new CollectionEvent(6, collection, null));
        }
    }

    /** Follows the channel, or stops following it, and shows its new state once the backend has it. */
    @Override
    public void onActionClicked() {
        ProfileInfo profile = channelState.channelInfo.profileInfo;
        // The requested state is the inverse of profile.following, which changes only when a
        // response arrives, so a second tap before then sends the same value again.
        subscription = CollectionRequests.setFollowing(service, profile.profileId, !profile.following)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    profile.following = updated.following;
                    updateFollowState(((ChannelAttachListener) attachListener).listener);
                }, error -> { });
    }

    @Override
    public void unbind() {
        // Only the avatar is released; the attach listener and the follow subscription stay in
        // place.
        avatarView.release();
    }
}
