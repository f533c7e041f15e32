/*
 * An empty class with no members or state.
 */
package app.services.reachability.monitor.options

class MonitorOptions
