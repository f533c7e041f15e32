/*
 * Reacts to onboarding events by showing the personalization-completed banner on HomeFragment and
 * tracking it as presented. Once onboardingShown is true, later events show and track the banner
 * again without reading the preference.
 */
package app.home.feed;

import app.analytics.tracking.AnalyticsEvents;
import io.reactivex.functions.Consumer;
import app.di.graph.ServiceLocator;
import app.services.events.OnboardingEvent;
import kotlin.jvm.internal.Intrinsics;

    public final class OnboardingBannerConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public OnboardingBannerConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            OnboardingEvent onboardingEvent = (OnboardingEvent) o;
            HomeFragment homeFragment = this.presenter;
            // Before the banner has been shown, a preference decides; its key is
            // "need_show_onboarding_finished_banner" followed directly by
            // "DESTINATION_SCREEN_LOCAL_STORE", and a missing key reads as false, which returns
            // early.
            if (!homeFragment.onboardingShown) {
                Intrinsics.checkNotNullParameter("DESTINATION_SCREEN_LOCAL_STORE", "screenName");
                ServiceLocator f = ServiceLocator.getInstance();
                Intrinsics.checkNotNullExpressionValue(f, "ServiceLocator.getInstance()");
                if (!f.getUserSettings().sharedPreferences
                        .getBoolean(new StringBuilder().append("need_show_onboarding_finished_banner")
                        .append("DESTINATION_SCREEN_LOCAL_STORE").toString(), false)) {
                    return;
                }
            }
            // Set before posting, so every following event skips the preference check.
            homeFragment.onboardingShown = true;
            homeFragment.bannerVisible.postValue(Boolean.TRUE);
            // Tracking fires on each event that gets this far, not only the first one.
            homeFragment.analytics.trackBannerEvent(AnalyticsEvents.BannerCard.PersonalizationCompleted, AnalyticsEvents.BannerAction.Presented,
                    AnalyticsEvents.BannerContext.Publications);
        }
    }
