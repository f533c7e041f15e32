/*
 * remoteConfig starts enabled; its public var flag can be switched at run time.
 */
package app.settings

/** Switches the app's remote configuration turns on or off; on unless it says otherwise. */
class FeatureSwitches {
    @JvmField
    val remoteConfig = Switch(true)

    class Switch(@JvmField var enabled: Boolean) {
        fun isEnabled() = enabled
    }
}
