/*
 * Queue wraps a QueueStore. QueueStoreFactory.get makes a new, empty store on every call, and
 * INSTANCE is a single shared factory.
 */
package app.services.reachability.queue

import javax.inject.Provider

class Queue(val store: QueueStore)

class QueueStore

class QueueStoreFactory : Provider<QueueStore> {
    override fun get() = QueueStore()

    class InstanceHolder { companion object { @JvmField val INSTANCE = QueueStoreFactory() } }
}
