/*
 * Holders of the context and the service store for backup work; the factory makes a new
 * BackupScheduler from its two providers on every get.
 */
package app.services.reachability.backup

import android.content.Context
import app.services.reachability.ServiceStore
import javax.inject.Provider

class BackupManager(val context: Context, val serviceStore: ServiceStore)

class BackupScheduler(val context: Context, val serviceStore: ServiceStore)

class BackupSchedulerFactory(val context: Provider<Context>, val serviceStore: Provider<ServiceStore>) : Provider<BackupScheduler> {
    override fun get() = BackupScheduler(context.get(), serviceStore.get())
}
