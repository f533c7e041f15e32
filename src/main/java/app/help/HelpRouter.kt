package app.help

import app.help.topics.HelpTopic
import com.bluelinelabs.conductor.Controller

/**
 * Keeps the help topic of the screen in front: each screen opens its topic when it comes to the
 * front, and help asked for from there is that topic. Opening pushes no screen, so a help screen
 * that opens its own topic does not open itself again.
 */
class HelpRouter {

    var topic: HelpTopic? = null
        private set

    fun open(controller: Controller, topic: HelpTopic) {
        this.topic = topic
    }
}
