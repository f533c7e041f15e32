/*
 * Reads the current service from the service locator at each call. With no current service the
 * answer is false.
 */
package app.common.config

import app.di.graph.ServiceLocator

object FilterFactory {
    /** The reader has an account on the current service, so no content is restricted for them. */
    @JvmStatic
    fun isUnrestricted(): Boolean = ServiceLocator.getInstance().serviceManager.getCurrentService()?.isAuthorized() == true
}
