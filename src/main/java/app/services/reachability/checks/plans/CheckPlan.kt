/*
 * Bundles what a reachability check needs into two value holders. CheckPlan holds the rules,
 * filters and the limits on requests, retries and time. CheckPolicy holds the rule store,
 * file-system sizer, runner, size limit and app config. Each factory only stores Providers and
 * calls them inside get, so every get builds a new plan or policy from what the providers give at
 * that moment. The static create functions only wrap the providers in a factory, and nothing is
 * resolved until get.
 */
package app.services.reachability.checks.plans

import app.services.reachability.checks.CheckRunner
import app.services.reachability.checks.limits.RequestLimit
import app.services.reachability.checks.limits.RetryLimit
import app.services.reachability.checks.limits.SizeLimit
import app.services.reachability.checks.limits.TimeLimit
import app.services.reachability.checks.rules.RuleRepository
import app.services.reachability.checks.rules.RuleStore
import app.services.reachability.checks.rules.filters.FileSystemSizer
import app.services.reachability.checks.rules.filters.FilterSet
import app.settings.AppConfig
import javax.inject.Provider

class CheckPlan(
    val rules: RuleRepository,
    val filters: FilterSet,
    val requestLimit: RequestLimit,
    val retryLimit: RetryLimit,
    val timeLimit: TimeLimit
)

class CheckPlanFactory(
    val rules: Provider<RuleRepository>,
    val filters: Provider<FilterSet>,
    val requestLimit: Provider<RequestLimit>,
    val retryLimit: Provider<RetryLimit>,
    val timeLimit: Provider<TimeLimit>
) : Provider<CheckPlan> {
    /**
     * The providers are called in constructor order: rules, filters, request, retry and then time
     * limit; if any of them throws, no plan is built.
     */
    override fun get() = CheckPlan(rules.get(), filters.get(), requestLimit.get(), retryLimit.get(), timeLimit.get())

    companion object {
        @JvmStatic
        fun create(
            rules: Provider<RuleRepository>,
            filters: Provider<FilterSet>,
            requestLimit: Provider<RequestLimit>,
            retryLimit: Provider<RetryLimit>,
            timeLimit: Provider<TimeLimit>
        ) = CheckPlanFactory(rules, filters, requestLimit, retryLimit, timeLimit)
    }
}

class CheckPolicy(
    val rules: RuleStore,
    val sizer: FileSystemSizer,
    val runner: CheckRunner,
    val sizeLimit: SizeLimit,
    val appConfig: AppConfig
)

class CheckPolicyFactory(
    val rules: Provider<RuleStore>,
    val sizer: Provider<FileSystemSizer>,
    val runner: Provider<CheckRunner>,
    val sizeLimit: Provider<SizeLimit>,
    val appConfig: Provider<AppConfig>
) : Provider<CheckPolicy> {
    /**
     * Likewise resolved in order, from rule store to app config, on each call.
     */
    override fun get() = CheckPolicy(rules.get(), sizer.get(), runner.get(), sizeLimit.get(), appConfig.get())

    companion object {
        @JvmStatic
        fun create(
            rules: Provider<RuleStore>,
            sizer: Provider<FileSystemSizer>,
            runner: Provider<CheckRunner>,
            sizeLimit: Provider<SizeLimit>,
            appConfig: Provider<AppConfig>
        ) = CheckPolicyFactory(rules, sizer, runner, sizeLimit, appConfig)
    }
}
