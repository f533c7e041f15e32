/*
 * Supplies the single Logger object whenever the graph asks, never a new instance.
 */
package app.logging

import app.services.reachability.logging.Logger
import javax.inject.Provider

/** The graph's binding of the app's log. */
class LoggerFactory : Provider<Logger> {
    override fun get() = Logger

    class InstanceHolder { companion object { @JvmField val INSTANCE = LoggerFactory() } }
}
