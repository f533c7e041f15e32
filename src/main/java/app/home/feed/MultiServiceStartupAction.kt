/*
 * Calls CatalogManager.prepare for each chosen service in turn, on whatever thread invokes run.
 */
package app.home.feed

import app.catalog.model.CatalogManager
import app.util.ServiceLocatorHelper
import io.reactivex.functions.Action

/** Loads the catalogs of the view model's services (the current one when it names none) before its first search. */
internal class MultiServiceStartupAction(private val viewModel: MultiServiceSearchViewModel) : Action {
    override fun run() {
        // With no current service either, listOfNotNull yields an empty list and nothing is
        // prepared.
        viewModel.filter.serviceGroup.ifEmpty { listOfNotNull(ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")) }
            .forEach { CatalogManager.prepare(it) }
    }
}
