package app.reader.articles.session

import app.services.reachability.ServiceStore
import javax.inject.Provider

class ReaderSession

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

class ReaderRepository(val serviceStore: ServiceStore)

class ReaderRepositoryFactory(val serviceStore: Provider<ServiceStore>) : Provider<ReaderRepository> {
    override fun get() = ReaderRepository(serviceStore.get())
}
