/*
 * Keeps the most recently opened help topic, which can be set only through open, and reports every
 * opening to analytics as a main-menu selection, even when the same topic is opened twice in a
 * row.
 */
package app.help

import app.di.graph.ServiceLocator
import app.help.topics.HelpTopic
import com.bluelinelabs.conductor.Controller

/**
 * Keeps the help topic of the screen in front: each screen opens its topic when it comes to the
 * front, which makes it the main menu's selection (tracked as such). Opening pushes no screen, so
 * a screen that opens its own topic on attach does not open itself again.
 */
class HelpRouter {

    var topic: HelpTopic? = null
        private set

    fun open(controller: Controller, topic: HelpTopic) {
        this.topic = topic
        ServiceLocator.getInstance().analyticsManager.trackMainMenuSelection(topic)
    }
}
