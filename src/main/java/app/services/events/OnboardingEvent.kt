package app.services.events

/** The user finished the onboarding. */
class OnboardingEvent
