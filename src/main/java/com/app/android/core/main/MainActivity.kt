/*
 * The single activity that hosts two Conductor routers over two containers: router for screens and
 * dialogRouter for dialogs above them. On first creation it shows the splash, or goes straight
 * home when the current service is already signed in; it hands incoming links to the
 * NavigationController and routes back presses dialogs first. As SplashCallback it turns the
 * splash's choices into navigation calls on the main router.
 */
package com.app.android.core.main

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.BaseActivity
import app.di.graph.ServiceLocator
import app.reader.subscribe.BaseFragment
import app.splash.SplashController
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The launcher activity: holds the main router (the screens) and the dialog router (the dialogs
 * above them), and starts on the onboarding splash.
 */
class MainActivity : BaseActivity(), SplashController.SplashCallback {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var router: Router

    lateinit var dialogRouter: Router

    /**
     * Another name for router.
     */
    val mainRouter: Router
        get() = router

    /**
     * Fetched from the locator on each access, never kept.
     */
    private val navigationController: NavigationController
        get() = ServiceLocator.getInstance().navigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Passing savedInstanceState lets Conductor restore the backstack after the activity is
        // recreated.
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.controller_container), savedInstanceState)
        dialogRouter = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.dialog_container), savedInstanceState)
            // a dialog that closes leaves no view behind, the last one too
            .setPopRootControllerMode(Router.PopRootControllerMode.POP_ROOT_CONTROLLER_AND_VIEW)
        // A restored router already has its screens, so the start screen is set only on a fresh
        // stack. After this, a splash at the bottom of the stack, new or restored, is given this
        // activity as its callback.
        if (!router.hasRootController()) {
            // a user already signed in to the current service is past the splash
            if (ServiceLocator.getInstance().serviceManager.getCurrentService()?.isAuthorized() == true) {
                navigationController.openHome(router)
            } else {
                router.setRoot(RouterTransaction.with(SplashController()))
            }
        }
        (router.backstack.firstOrNull()?.controller as? SplashController)?.callback = this
        // Links from the launching intent are handled only on first creation, so a recreated
        // activity does not open them again.
        if (savedInstanceState == null) {
            intent?.data?.let { navigationController.handleLink(router, it) }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Links that arrive while the activity already exists.
        intent?.data?.let { navigationController.handleLink(router, it) }
    }

    override fun onBackPressed() {
        // The dialog router goes first, so back closes a dialog before the screen behind it; the
        // system handles back only when neither router does.
        if (!dialogRouter.handleBack() && !router.handleBack()) {
            super.onBackPressed()
        }
    }

    /** SplashCallback's onStart: the activity's own, made public as the interface has it. */
    public override fun onStart() {
        // Only calls the activity's own onStart.
        super.onStart()
    }

    /**
     * Whether the result was handled depends on the service being signed in; see
     * handleSplashResult.
     */
    override fun handleResult(controller: BaseFragment, resultCode: Int, data: Intent?): Boolean =
        navigationController.handleSplashResult(this, controller, resultCode, data)

    override fun onTryForFree() {
        // Goes to the registration page titled for a free trial.
        navigationController.openTryForFree(router)
    }

    override fun onSignIn() {
        navigationController.openSignIn(router)
    }

    /**
     * Replaces the whole stack with home.
     */
    override fun onDone() {
        navigationController.openHome(router)
    }
}
