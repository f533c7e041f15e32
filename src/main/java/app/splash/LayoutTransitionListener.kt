/*
 * Ignores the start of each transition and, at its end, asks the container given at construction
 * to lay itself out again.
 */
package app.splash

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup

/**
 * Lays the splash container out again once one of its children has finished showing or hiding.
 */
class LayoutTransitionListener(private val container: ViewGroup) : LayoutTransition.TransitionListener {

    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
    }

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        // this.container is the constructor's group, not the parameter of the same name.
        this.container.requestLayout()
    }
}
