/*
 * Wraps the message text of an error in a nested event type.
 */
package app.home.feed

/** An error a screen shows once. */
class ErrorState {
    class Event(val message: String)
}
