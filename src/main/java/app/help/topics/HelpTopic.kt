/*
 * The help topics; only the help centre exists, as HelpRouter.open takes.
 */
package app.help.topics

/** The help pages a screen can name as its own. */
enum class HelpTopic {
    HELP_CENTER
}
