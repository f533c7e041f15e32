package app.home.feed;

import app.analytics.tracking.AnalyticsEvents;
import app.di.graph.ServiceLocator;
import app.services.events.OnboardingEvent;
import d1.v.c.j_2;

    public final class OnboardingBannerConsumer<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public OnboardingBannerConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            OnboardingEvent onboardingEvent = (OnboardingEvent) o;
            HomeFragment homeFragment = this.presenter;
            // Once the banner has been shown, the preference is not read again. Before that, it
            // shows only if the stored flag is true, defaulting to false.
            if (!homeFragment.onboardingShown) {
                j_2.e("DESTINATION_SCREEN_LOCAL_STORE", "screenName");
                ServiceLocator f = ServiceLocator.getInstance();
                j_2.d(f, "ServiceLocator.getInstance()");
                // The key is need_show_onboarding_finished_banner followed directly by the screen
                // name.
                if (!f.getUserSettings().preferences
                        .getBoolean(new StringBuilder().append("need_show_onboarding_finished_banner")
                        .append("DESTINATION_SCREEN_LOCAL_STORE").toString(), false)) {
                    return;
                }
            }
            // After this point every onboarding event shows the banner again and tracks another
            // Presented event.
            homeFragment.onboardingShown = true;
            homeFragment.bannerVisible.i(Boolean.TRUE);
            homeFragment.analytics.trackBannerEvent(AnalyticsEvents.BannerCard.PersonalizationCompleted, AnalyticsEvents.BannerAction.Presented,
                    AnalyticsEvents.BannerContext.Publications);
        }
    }
