package app.splash

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.FilterFactory
import app.di.graph.ServiceLocator
import app.reader.subscribe.ActivityResultHandler
import app.reader.subscribe.BaseFragment
import app.settings.AppConfig
import com.freerange360.mpp.ThisIsLondon.R

/**
 * Controller for the first splash screen for onboarding
 */
class SplashController : BaseFragment(), ActivityResultHandler {

	interface SplashCallback {
		fun onStart()
		fun handleResult(controller: BaseFragment, resultCode: Int, data: Intent?): Boolean
		fun onTryForFree()
		fun onSignIn()
		fun onDone()
	}

	val appConfig : AppConfig = ServiceLocator.getInstance().appConfig

	val saveStateKey = "splash_save_state"

	/**
	 * While null, button clicks and activity results do nothing.
	 */
	var callback: SplashCallback? = null

	override fun onAttach(view: View) {
		super.onAttach(view)
		val act = activity
		// Activity can be null here, in which case the helper is not given one.
		act?.run {
			ServiceLocator.getInstance().activityHelper.setActivity(this)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
		val root = inflater.inflate(R.layout.viewcontroller_splash, container, false /* attachToRoot */)
		// On compact screens the logo is drawn at 90% of its size.
		if (FilterFactory.isCompactScreen()) {
			val logo = root.findViewById<ImageView>(R.id.powered_by_pressreader)
			logo.scaleX = 0.9f;
			logo.scaleY = 0.9f;
		}
		// add click listener to buttons
		root.findViewById<View>(R.id.splash_try_for_free).setOnClickListener(SplashClickListener(0))
		root.findViewById<View>(R.id.splash_sign_in).setOnClickListener(SplashClickListener(1))
		// set caption text
		val captionText = resources?.getString(R.string.onboarding_splash_text)
		// Only a non-empty string replaces the caption; otherwise the layout's own text stays.
		if (captionText?.isNotEmpty() == true) {
			val captionLabel = root.findViewById<TextView?>(R.id.caption)
			captionLabel?.let {
				it.text = captionText
			}
		}
		return root
	}

	/**
	 * A missing key reads as false, so a bundle without the flag restores the buttons state.
	 */
	override fun onRestoreViewState(view: View, savedViewState: Bundle) {
		if (savedViewState.getBoolean(saveStateKey, false)) {
			showLoadingState()
		} else if (!savedViewState.getBoolean(saveStateKey, false)) {
			showButtonsState()
		}
		super.onRestoreViewState(view, savedViewState)
	}

	override fun onSaveViewState(view: View, outState: Bundle) {
		// True exactly when the progress bar is showing, so a restore returns to the loading state
		// rather than the buttons.
		outState.putBoolean(saveStateKey, view.findViewById<View>(R.id.progressBar).visibility == View.VISIBLE)
		super.onSaveViewState(view, outState)
	}

	override fun handleResult(controller: BaseFragment, resultCode: Int, data: Intent?): Boolean {
		// Returns false when no callback is set, so the result is reported as not handled.
		return callback?.handleResult(controller, resultCode, data) ?: false
	}

	fun showLoadingState() {
		view?.let { view ->
			val logo: RelativeLayout = view.findViewById(R.id.center_logo)
			// A logo container without a layout transition hides the buttons as INVISIBLE so they
			// keep their space; with a transition they go GONE so the layout change can animate.
			val isLogoDefaultState = logo.layoutTransition == null
			// set welcome text to invisible
			view.findViewById<View>(R.id.caption).setVisibility(View.INVISIBLE)
			// set sign in button to invisible
			view.findViewById<View>(R.id.splash_sign_in).setVisibility(if (isLogoDefaultState) View.INVISIBLE else View.GONE)
			// set try for free button to invisible
			view.findViewById<View>(R.id.splash_try_for_free).setVisibility(if (isLogoDefaultState) View.INVISIBLE else View.GONE)
			// set progress for loading subs to visible
			view.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
			// hide power by from center of the screen
			view.findViewById<View>(R.id.powered_by_pressreader).visibility = if (isLogoDefaultState) View.GONE else View.VISIBLE
		}
	}

	fun showButtonsState() {
		view?.let { view ->
			// set welcome text to visible
			view.findViewById<View>(R.id.caption).visibility = View.VISIBLE
			// set sign in button to visible
			view.findViewById<View>(R.id.splash_sign_in).visibility = View.VISIBLE
			// set try for free button to visible if user is not a pressreader user
			view.findViewById<View>(R.id.splash_try_for_free).visibility = if (ServiceLocator.getInstance().user.isPressReaderUser) View.GONE else View.VISIBLE
			// set progress for loading subs to invisible
			view.findViewById<View>(R.id.progressBar).visibility = View.GONE
			// hide power by on the welcome screen
			view.findViewById<View>(R.id.powered_by_pressreader).visibility = View.GONE

			// add transition animations on buttons and the logo
			val button: ViewGroup = view.findViewById(R.id.buttons_view)
			button.layoutTransition?.addTransitionListener(LayoutTransitionListener(button))
			val logo : ViewGroup = view.findViewById(R.id.center_logo)
			logo.layoutTransition?.addTransitionListener(LayoutTransitionListener(logo))
		}
	}

	/**
	 * kind 0 is try-for-free and 1 is sign-in; any other value throws on click.
	 */
	inner class SplashClickListener(private val kind: Int) : android.view.View.OnClickListener {

		override fun onClick(v: View?) {
		  when (kind) {
			0 -> {
			  callback?.let {
				  it.onTryForFree()
			  }
			}
			1 -> {
			  callback?.let {
				  it.onSignIn()
			  }
			}
			else -> {
			  throw NullPointerException()
			}
		  }
		}
	}
}
