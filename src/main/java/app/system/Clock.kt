/*
 * now() gives epoch milliseconds and is open so a subclass can supply another time.
 */
package app.system

/** The time the app goes by. */
open class Clock {
    open fun now(): Long = System.currentTimeMillis()
}
