/*
 * Sends the app's log calls to android.util.Log. Logging.d and Logging.e write straight through.
 * The logger and debug fields are both the same Logger object, whose methods choose the priority
 * (info, debug or error).
 */
package app.services.reachability.logging

import android.util.Log

/** The app's log: `Logging.logger` (also `debug`) and the short forms `d` and `e`. */
object Logging {
    @JvmField
    val logger: Logger = Logger

    @JvmField
    val debug: Logger = Logger

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}

/** Writes one line per call; a message with arguments is a format string. */
object Logger {
    fun log(tag: String, message: String, vararg args: Any?) {
        Log.i(tag, format(message, args))
    }

    fun debug(tag: String, message: String, vararg args: Any?) {
        Log.d(tag, format(message, args))
    }

    fun error(tag: String, error: Throwable) {
        // A throwable without a message is still logged with its class name, through toString.
        Log.e(tag, error.message ?: error.toString(), error)
    }

    /**
     * With no arguments the message is written as it is, so a literal % in it is harmless. With
     * arguments, String.format throws if the pattern does not match them.
     */
    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)
}
