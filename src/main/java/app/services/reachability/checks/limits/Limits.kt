/*
 * Four empty limit types, each with a Provider that makes a new instance on every get.
 */
package app.services.reachability.checks.limits

import javax.inject.Provider

class RequestLimit

class RequestLimitFactory : Provider<RequestLimit> {
    override fun get() = RequestLimit()

    /**
     * One shared factory, created when InstanceHolder is first loaded; the other three holders
     * work the same way.
     */
    class InstanceHolder { companion object { @JvmField val INSTANCE = RequestLimitFactory() } }
}

class RetryLimit

class RetryLimitFactory : Provider<RetryLimit> {
    override fun get() = RetryLimit()

    class InstanceHolder { companion object { @JvmField val INSTANCE = RetryLimitFactory() } }
}

class SizeLimit

class SizeLimitFactory : Provider<SizeLimit> {
    override fun get() = SizeLimit()

    class InstanceHolder { companion object { @JvmField val INSTANCE = SizeLimitFactory() } }
}

class TimeLimit

class TimeLimitFactory : Provider<TimeLimit> {
    override fun get() = TimeLimit()

    class InstanceHolder { companion object { @JvmField val INSTANCE = TimeLimitFactory() } }
}
