/*
 * A Provider that builds a new CheckRunner on every get, from whatever ServiceStore its provider
 * gives at that moment.
 */
package app.services.reachability.checks.data

import app.services.reachability.ServiceStore
import app.services.reachability.checks.CheckRunner
import javax.inject.Provider

/** Provides the check runner. */
class DataModule

class CheckRunnerFactory(val module: DataModule, val serviceStore: Provider<ServiceStore>) : Provider<CheckRunner> {
    override fun get() = CheckRunner(serviceStore.get())
}
