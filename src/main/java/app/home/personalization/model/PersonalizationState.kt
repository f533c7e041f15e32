package app.home.personalization.model

/**
 * How the user personalized the home screen: the filter they applied, and whether they finished
 * the onboarding.
 */
data class PersonalizationState(val filter: FilterModel?, val onboardingCompleted: Boolean)
