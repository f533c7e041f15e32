/*
 * Two empty types with Providers that make a new instance on every get, each Provider shared
 * through its InstanceHolder's INSTANCE.
 */
package app.services.reachability.checks.rules.filters

import javax.inject.Provider

class FileSystemSizer

class FileSystemSizerFactory : Provider<FileSystemSizer> {
    override fun get() = FileSystemSizer()

    class InstanceHolder { companion object { @JvmField val INSTANCE = FileSystemSizerFactory() } }
}

class FilterSet

class FilterSetFactory : Provider<FilterSet> {
    override fun get() = FilterSet()

    class InstanceHolder { companion object { @JvmField val INSTANCE = FilterSetFactory() } }
}
