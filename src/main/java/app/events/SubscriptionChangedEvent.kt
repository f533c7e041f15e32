/*
 * A marker event with no data, matched on the bus by its class.
 */
package app.events

class SubscriptionChangedEvent
