/*
 * Builds the dialog's views in code and puts the wrapped controller into a child router tied to
 * the inner box. Sizing waits for the wrapped controller's view and then replaces the box's layout
 * params.
 */
package app.reader.subscribe

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.freerange360.mpp.ThisIsLondon.R

/**
 * Shows another screen as a dialog: in a box ([dialogContent]) over a dimmed background, in the
 * size the screen asks for when it is a DialogSizeProvider.
 */
class DialogContainerController(args: Bundle?) : BaseFragment(args) {

    /**
     * Only the controller-taking constructor sets this; built from a Bundle alone, nothing new is
     * put into the box.
     */
    private var content: Controller? = null

    lateinit var dialogContent: View

    constructor(content: Controller) : this(null) {
        this.content = content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val background = FrameLayout(container.context)
        background.setBackgroundColor(0x99000000.toInt())
        val box = FrameLayout(container.context)
        // The child router is bound to this container id, so the id is set before getChildRouter
        // is called.
        box.id = R.id.dialog_content
        box.setBackgroundColor(0xFFFFFFFF.toInt())
        background.addView(box, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        dialogContent = box
        val childRouter = getChildRouter(box)
        content?.let {
            // The box takes the size the screen asks for once its view exists.
            it.addLifecycleListener(object : LifecycleListener() {
                override fun postCreateView(controller: Controller, view: View) {
                    // Starts from the box's own params, MATCH_PARENT by WRAP_CONTENT; a controller
                    // that is no DialogSizeProvider keeps them, and a provider's written pixels
                    // replace them.
                    val size = Point(box.layoutParams.width, box.layoutParams.height)
                    (controller as? DialogSizeProvider)?.measureDialog(container.height, size)
                    box.layoutParams = FrameLayout.LayoutParams(size.x, size.y, Gravity.CENTER)
                }
            })
            // A recreated view finds the child router already rooted, so the screen is not pushed
            // twice.
            if (!childRouter.hasRootController()) childRouter.setRoot(RouterTransaction.with(it))
        }
        return background
    }
}
