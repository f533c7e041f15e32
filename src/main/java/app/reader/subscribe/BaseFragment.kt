/*
 * Gives every screen a controller base with a view-model store that lives as long as the
 * controller and a lifecycle owner rebuilt for each view. One lifecycle listener, registered in
 * init, creates that owner before each view and steps it through started, resumed, paused and
 * destroyed. The same listener clears the store only when the controller itself is destroyed.
 * finish() sends results to the opening controller and decides whether closing the screen ends the
 * activity.
 */
package app.reader.subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.BaseActivity
import com.app.android.core.main.MainActivity
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router

/**
 * The base of the app's screens: a Conductor controller with its own view models, a lifecycle that
 * follows its view, and the routers of the main activity.
 */
abstract class BaseFragment(args: Bundle?) : Controller(args), ViewModelStoreOwner, RouterHost {

    constructor() : this(null)

    private val store = ViewModelStore()

    /**
     * Null outside a view; meanwhile getViewLifecycleOwner hands out a fresh owner still in its
     * initial state, so observers added to it get no events.
     */
    private var viewLifecycle: ViewLifecycleOwner? = null

    init {
        setHasOptionsMenu(true)
        addLifecycleListener(object : LifecycleListener() {
            // made before onCreateView, so that view observers registered there see the view start
            override fun preCreateView(controller: Controller) {
                viewLifecycle = ViewLifecycleOwner()
            }

            override fun postCreateView(controller: Controller, view: View) {
                // The new registry is still INITIALIZED, so observers receive ON_CREATE and then
                // ON_START here.
                viewLifecycle?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            override fun postAttach(controller: Controller, view: View) {
                viewLifecycle?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }

            override fun preDetach(controller: Controller, view: View) {
                viewLifecycle?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }

            override fun preDestroyView(controller: Controller, view: View) {
                // Moving straight to DESTROYED makes the registry send the ON_STOP still owed
                // before ON_DESTROY; clearing the field gives the next view a new owner.
                viewLifecycle?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                viewLifecycle = null
            }

            override fun preDestroy(controller: Controller) {
                store.clear()
            }
        })
    }

    private class ViewLifecycleOwner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    override fun getViewModelStore(): ViewModelStore = store

    /** The lifecycle of the current view: started while it exists, resumed while attached. */
    fun getViewLifecycleOwner(): LifecycleOwner = viewLifecycle ?: ViewLifecycleOwner()

    val activityAsBase: BaseActivity?
        get() = activity as? BaseActivity

    /**
     * Throws when the activity is null or not a MainActivity; getDialogRouter relies on it, while
     * getMainRouter yields null instead.
     */
    fun getActivityAsMain(): MainActivity = activity as MainActivity

    fun getMainRouter(): Router? = (activity as? MainActivity)?.mainRouter

    fun getDialogRouter(): Router = getActivityAsMain().dialogRouter

    /** The controller on top of this screen's router. */
    fun getCurrentController(): Controller? = router.backstack.lastOrNull()?.controller

    fun isFinishing(): Boolean = isBeingDestroyed || isDestroyed || activity?.isFinishing == true

    fun getString(resId: Int): String = resources!!.getString(resId)

    /** Closes this screen with no result of its own: as from an activity, that is RESULT_CANCELED. */
    fun finish() = finish(Activity.RESULT_CANCELED, null)

    /**
     * Closes this screen: the activity when it is the main router's only screen. The screen that
     * opened it (its target) then handles the result, as an activity opened for a result would;
     * with no such screen (opened by a link), the activity keeps it as its own result.
     */
    fun finish(resultCode: Int, data: Intent?) {
        val main = activity as? MainActivity
        val target = targetController as? ActivityResultHandler
        if (target == null) {
            // Set before the activity may be finished below, so the result is in place when it
            // finishes.
            activity?.setResult(resultCode, data)
        }
        // The last screen of the main router ends the activity instead of leaving it empty: a
        // main-router backstack of 1 finishes the activity, while one of 2 pops this screen.
        if (main != null && router === main.mainRouter && router.backstackSize <= 1) {
            main.finish()
        } else {
            // A screen shown as a dialog closes with its dialog box.
            val box = parentController as? DialogContainerController
            if (box != null) box.router.popController(box) else router.popController(this)
        }
        // The target hears the result only after this screen has been popped or the activity told
        // to finish.
        target?.handleResult(this, resultCode, data)
    }
}
