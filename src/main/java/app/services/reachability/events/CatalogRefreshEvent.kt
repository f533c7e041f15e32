package app.services.reachability.events

import com.evsanor.pressreader.android.core.Service

/** The catalog of [service] must be loaded again. */
class CatalogRefreshEvent(@JvmField val service: Service)
