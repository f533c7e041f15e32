/*
 * Keeps three mutable JSON parts in a process-wide singleton, exposed to Java as static members,
 * and merges whichever parts are set into one fresh object on each call.
 */
package app.network.web.client

import com.google.gson.JsonObject

/**
 * The client description that every backend request sends: device, operating system and
 * application, as AppConfig last built them.
 */
object ClientInfo {
    @JvmStatic
    var device: JsonObject? = null

    @JvmStatic
    var os: JsonObject? = null

    @JvmStatic
    var application: JsonObject? = null

    /** The three parts as one JSON object, the form the requests send. */
    @JvmStatic
    fun toJson(): JsonObject = JsonObject().apply {
        // A part that is not set is left out of the result rather than written as JSON null.
        device?.let { add("device", it) }
        os?.let { add("os", it) }
        application?.let { add("application", it) }
    }
}
