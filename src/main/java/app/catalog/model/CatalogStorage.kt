/*
 * Provider factories that build a new CatalogStorage or CatalogIndex on each get, taking the
 * context or storage from their own provider at that moment.
 */
package app.catalog.model

import android.content.Context
import javax.inject.Provider

class CatalogStorage(val context: Context)

class CatalogStorageFactory(val context: Provider<Context>) : Provider<CatalogStorage> {
    override fun get() = CatalogStorage(context.get())
}

class CatalogIndex(val storage: CatalogStorage)

class CatalogIndexFactory(val storage: Provider<CatalogStorage>) : Provider<CatalogIndex> {
    override fun get() = CatalogIndex(storage.get())
}
