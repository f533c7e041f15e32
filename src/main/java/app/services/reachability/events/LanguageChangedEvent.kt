/*
 * Carries no data, so subscribers react to its type alone.
 */
package app.services.reachability.events

class LanguageChangedEvent
