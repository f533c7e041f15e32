/*
 * Two holders over the database, one of them also over the storage config, each with a Provider
 * that builds a new instance from its providers' current values on every get.
 */
package app.services.reachability.checks.rules

import app.storage.config.StorageConfig
import app.storage.database.Database
import javax.inject.Provider

class RuleRepository(val database: Database, val config: StorageConfig)

class RuleRepositoryFactory(val database: Provider<Database>, val config: Provider<StorageConfig>) : Provider<RuleRepository> {
    override fun get() = RuleRepository(database.get(), config.get())
}

class RuleStore(val database: Database)

class RuleStoreFactory(val database: Provider<Database>) : Provider<RuleStore> {
    override fun get() = RuleStore(database.get())
}
