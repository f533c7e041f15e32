/*
 * Shows a web page inside a `KyMWebViewerLayout` with close, back and forward controls.
 * `onCreateView` reads a view mode from the flags in the starting URL and stores it in `viewMode`.
 * The mode sets the layout at creation time, and `handleAdditionalParams` later passes it to the
 * layout. Links the layout does not handle are opened in an outside app, and this controller is
 * then popped. `kymWebViewer` is set in `onCreateView`, so methods that use it depend on the view
 * having been created first.
 */
package com.evsanor.pressreader.android.oem.viewcontroller.kym

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.helpers.ui.FilterFactory
import app.reader.subscribe.WebViewerFragment
import app.services.reachability.logging.Logging
import com.freerange360.mpp.ThisIsLondon.R
import androidx.core.view.isVisible

class KymWebViewerViewController(args: Bundle?) : WebViewerFragment(args) {

    /**
     * `KEEP` is also the fallback when a URL is opaque or has no recognised flag.
     */
    enum class ViewMode {
        FULLSCREEN,
        SMALL,
        KEEP
    }

    /**
     * This stays null until `onCreateView` parses the starting URL. It is then handed to
     * `handleUriParams` for every later link.
     */
    var viewMode: ViewMode? = null
    private var buttonBack: View? = null
    private var buttonForward: View? = null
    lateinit var kymWebViewer: KyMWebViewerLayout

    override fun getLayoutResId() = R.layout.kym_web_viewer

    private fun openPageInBrowser() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(kymWebViewer.url))
        startActivity(intent)
    }

    // The first known query flag set to 1 decides the mode; anything else keeps the current one.
    private fun readViewMode(url: String): ViewMode {
        val uri = Uri.parse(url)

        // A URI such as "mailto:x" is opaque. Android's `Uri` throws on query lookups for opaque
        // URIs, so the method returns early.
        if (uri.isOpaque) {
            return ViewMode.KEEP
        }

        // Names are checked in the order they appear. For example, "?smallview=1&fullscreen=1"
        // gives `SMALL`, while "fullscreen=yes" is skipped because it does not parse as an
        // integer.
        uri.queryParameterNames.forEach {
            uri.getQueryParameter(it)?.toIntOrNull()?.equals(1)?.let { value ->
                if (value) {
                    when (it) {
                        "keep" -> return ViewMode.KEEP
                        "smallview" -> return ViewMode.SMALL
                        "fullscreen" -> return ViewMode.FULLSCREEN
                    }
                }
            }
        }

        return ViewMode.KEEP
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedViewState)
        val controlPanel = view.findViewById<View>(R.id.control_panel)
        kymWebViewer = view.findViewById<KyMWebViewerLayout>(R.id.webview)

        // Tapping the container acts the same as the close button.
        view.findViewById<View>(R.id.kym_web_viewer_container).setOnClickListener {
            router.handleBack()
        }

        view.findViewById<View>(R.id.button_close).setOnClickListener {
            router.handleBack()
        }

        buttonBack = view.findViewById<View>(R.id.button_back)?.apply {
            setOnClickListener {
                if (kymWebViewer.canGoBack()) {
                    kymWebViewer.goBack()
                }
            }
        }
        buttonForward = view.findViewById<View>(R.id.button_forward)?.apply {
            setOnClickListener {
                if (kymWebViewer.canGoForward()) {
                    kymWebViewer.goForward()
                }
            }
        }

        // The panel starts hidden and the button dimming is set before the page loads. The `when`
        // below then shows the panel for every mode.
        controlPanel.visibility = View.GONE
        updateNavigationButtonsState()

        // A missing URL becomes an empty string, which has no query flags, so the mode falls back
        // to `KEEP`.
        val url = args.getString(EXTRA_URL, "")
        viewMode = readViewMode(url)

        kymWebViewer.loadExternalResource(url)
        when (viewMode) {
            ViewMode.FULLSCREEN -> {
                controlPanel.visibility = View.VISIBLE
            }
            ViewMode.SMALL -> {
                controlPanel.visibility = View.VISIBLE
                // The resize only happens on tablets. On phones, `SMALL` looks the same as the
                // other modes.
                if (FilterFactory.isTablet()) {
                    // A 600dp square is centred because all four sides are tied to the parent. In
                    // `ConstraintLayout`, 0 is `PARENT_ID`.
                    val layoutParams =
                        ConstraintLayout.LayoutParams(FilterFactory.dpToPx(view.context, 600f), FilterFactory.dpToPx(view.context, 600f))
                            .apply {
                                topToTop = 0
                                bottomToBottom = 0
                                startToStart = 0
                                endToEnd = 0
                            }
                    view.findViewById<View>(R.id.web_view_container).layoutParams =
                        layoutParams
                    controlPanel.visibility = View.VISIBLE
                    view.findViewById<View>(R.id.button_close)?.let { button ->
                        button.isVisible = true
                    }
                    // In a small tablet view only the close button stays, and page history cannot
                    // be navigated.
                    buttonBack?.let { it.isVisible = false }
                    buttonForward?.let { it.isVisible = false }
                }
            }
            else -> {
                controlPanel.visibility = View.VISIBLE
            }
        }
        return view
    }

    /**
     * A direction that is not available is dimmed to half opacity, but its button stays clickable.
     * The click handlers check `canGoBack` and `canGoForward` before navigating.
     */
    override fun updateNavigationButtonsState() {
        buttonForward?.let {
            it.alpha = if (kymWebViewer.canGoForward()) 1f else 0.5f
        }
        buttonBack?.let {
            it.alpha = if (kymWebViewer.canGoBack()) 1f else 0.5f
        }
    }

    override fun handleAdditionalParams(uri: Uri): Boolean {
        Logging.logger.debug("DEBUGDEBUG", "handleAdditionalParams: $uri")
        // A non-null result from the layout means the link was dealt with, and that result is
        // returned as is. A null result falls through to opening the link outside the app.
        kymWebViewer.handleUriParams(viewMode, uri, true)?.let {
            return it
        }

        Logging.logger.log("DEBUGDEBUG", "opening: $uri")
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            // The controller is popped only after `startActivity` succeeds. If starting the
            // activity throws, the error is logged and this view stays open. The method returns
            // true in both cases.
            router.popCurrentController()
        } catch (e: Exception) {
            Logging.logger.error("KymWebViewerViewController", e)
        }
        return true
    }
}
