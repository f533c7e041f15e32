/*
 * Provider factories for the reader's objects, each factory with one shared INSTANCE, plus the
 * repository that makes the reader's backend requests. ReaderRepository builds a ServiceRequest on
 * the given service and runs it on the io scheduler, so subscribers get the JSON off the main
 * thread unless they switch back.
 */
package app.reader.articles.session

import app.services.reachability.ServiceStore
import app.services.reachability.requests.ServiceRequest
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Provider

class ReaderSession

/**
 * Each get makes a new ReaderSession; only the factory itself is shared through INSTANCE.
 */
class ReaderSessionFactory : Provider<ReaderSession> {
    override fun get() = ReaderSession()

    class InstanceHolder { companion object { @JvmField val INSTANCE = ReaderSessionFactory() } }
}

class ReaderUser

class ReaderUserFactory : Provider<ReaderUser> {
    override fun get() = ReaderUser()

    class InstanceHolder { companion object { @JvmField val INSTANCE = ReaderUserFactory() } }
}

class ReaderHttpClient

class ReaderHttpClientFactory : Provider<ReaderHttpClient> {
    override fun get() = ReaderHttpClient()

    class InstanceHolder { companion object { @JvmField val INSTANCE = ReaderHttpClientFactory() } }
}

class ReaderSettings

class ReaderSettingsFactory : Provider<ReaderSettings> {
    override fun get() = ReaderSettings()

    class InstanceHolder { companion object { @JvmField val INSTANCE = ReaderSettingsFactory() } }
}

/** The reader's backend calls: an issue's feed (its collections of articles) and the reader config. */
class ReaderRepository(val serviceStore: ServiceStore) {
    /**
     * A null issue id still sends the issue parameter, with an empty value.
     */
    fun getFeed(service: Service, issueId: String?): Single<JsonElement> =
        ServiceRequest(service, "feed").apply { uriBuilder.appendQueryParameter("issue", issueId ?: "") }
            .execute().subscribeOn(Schedulers.io())

    fun getConfig(service: Service): Single<JsonElement> =
        ServiceRequest(service, "config").execute().subscribeOn(Schedulers.io())
}

class ReaderRepositoryFactory(val serviceStore: Provider<ServiceStore>) : Provider<ReaderRepository> {
    /**
     * Resolves the store again on each get, and each get makes a new repository.
     */
    override fun get() = ReaderRepository(serviceStore.get())
}
