/*
 * Shows a remote URL, inline web content or a bundled resource in a WebViewerLayout, chosen from
 * the fragment's argument bundle, with a progress bar and action-bar title driven by the layout's
 * load callbacks. onCreateView reads the arguments, sets handleAuth and installs one of two
 * WebViewClients, and both let a subclass claim a URL first through handleAdditionalParams. With
 * handleAuth set, app deep links carrying a provider query parameter start an auth flow. Its
 * subscription sits in a shared CompositeDisposable that onDestroyView clears, and activity
 * results are passed to the auth manager.
 */
package app.reader.subscribe

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.auth.AuthFlow
import app.di.graph.ServiceLocator
import app.help.topics.HelpTopic
import app.services.reachability.logging.Logging
import app.shared.util.ServiceLocatorHelper
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.view.WebViewerLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

open class WebViewerFragment(args: Bundle?) : BaseFragment(args) {
    /**
     * Null until onCreateView runs; the open-external menu action reads its current url, not the
     * original argument.
     */
    var webViewerLayout: WebViewerLayout? = null
    /**
     * Set in onCreateView from EXTRA_HANDLE_AUTH; decides which WebViewClient is installed and
     * whether onActivityResult forwards to the auth manager.
     */
    var handleAuth = false
    /**
     * Holds auth-flow subscriptions made by AuthWebViewClient; clear() in onDestroyView disposes
     * them but leaves the container usable if the view is created again.
     */
    private val subscriptions = CompositeDisposable()

    constructor() : this(null)

    internal class ProgressListener(
            private val progressBar: ProgressBar,
            private val fragment: WebViewerFragment
    ) :
            WebViewerLayout.Listener {
        // onLoadStarted leaves the bar indeterminate, so the first numeric update switches it to
        // determinate. Example: start, then 30, shows 30%; 100 hides the bar.
        public override fun onProgressChanged(progress: Int) {
            if (progressBar.isIndeterminate) {
                progressBar.isIndeterminate = false
            }
            progressBar.progress = progress
            if (progress == 100) {
                progressBar.visibility = View.GONE
            }
        }

        public override fun onLoadStarted() {
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
        }

        // The bar is also hidden when a title arrives, even if progress has not reached 100.
        public override fun onTitleChanged(title: String) {
            fragment.activityAsBase?.title = title
            progressBar.visibility = View.GONE
        }
    }


    /**
     * Handles deep links of this app that name an auth provider.
     */
    internal class AuthWebViewClient(@JvmField val fragment: WebViewerFragment) : WebViewClient() {
        /**
         * The subclass hook runs first. Otherwise the URL is consumed only when its host and
         * scheme match the app's deep-link strings and it has a non-empty provider parameter. Then
         * the auth flow is subscribed and true stops the WebView from loading it. A missing or
         * empty provider returns false, so the WebView loads the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            if (fragment.handleAdditionalParams(uri)) {
                return true
            } else {
                return ((uri.host == ServiceLocator.getInstance().context.getString(R.string.deeplink_host)
                        && uri.scheme == ServiceLocator.getInstance().context.getString(R.string.scheme)
                        )).takeIf { it }
                        ?.let { _ ->
                            uri.getQueryParameter("provider")?.takeIf { provider -> !TextUtils.isEmpty(provider) }
                                    ?.let { provider ->
                                        fragment.subscriptions.add(ServiceLocator
                                        .getInstance()
                                        .authManager().getAuthFlow(provider).subscribe(AuthResultConsumer(this), StackTracePrinter.INSTANCE))
                                        true
                                    }
                                    ?: false
                        }
                        ?: false
            }
        }

        class AuthResultConsumer(@JvmField val client : AuthWebViewClient) : Consumer<Any?> {

            /**
             * The emission is cast to AuthFlow and a null one is ignored. authorize gets the
             * hosting activity, the current service and whether that service is not yet
             * authorized.
             */
            public override fun accept(authFlowObject: Any?) {
                (authFlowObject as AuthFlow?)?.let { authFlow ->
                    val service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
                    val providerName = authFlow.getProviderName()
                    authFlow.authorize(client.fragment.activity, service!!, !service.isAuthorized(), null,
                            ServiceAuthCallback(this, service, providerName))
                }
            }
        }
    }

    /**
     * Hook to allow for customizing navigation buttons based on navigation capabilities
     */
    open fun updateNavigationButtonsState() {}

    /**
     * Allows for sub-classes of this fragment to check if the client needs to handle and app specific url or action
     * @param uri uri of interest
     * @return true if the callee is in charge of this url/uri and consumes it, false otherwise
     */
    open fun handleAdditionalParams(uri: Uri): Boolean {
        // Default consumes nothing, so every URL is left to the normal handling.
        return false
    }

    /**
     * Allows for sub-classes of this fragment to specify their own layout xml
     * @return the layout resource id
     */
    open fun getLayoutResId(): Int {
        return R.layout.pr_web_viewer
    }

    /**
     * Forwarding happens only for auth-enabled viewers, after the base class has seen the result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            ServiceLocator.getInstance().authManager().handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The help topic is opened before the base attach runs.
     */
    public override fun onAttach(view: View) {
        ServiceLocator.getInstance().helpRouter.open(this, HelpTopic.HELP_CENTER)
        super.onAttach(view)
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        // The open-external item is shown only when a non-empty EXTRA_URL was passed; content or
        // resource pages hide it.
        menu.findItem(R.id.menu_open_external).isVisible = !TextUtils.isEmpty(args.getString(EXTRA_URL))
        super.onCreateOptionsMenu(menu, inflater)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.menu_open_external && !TextUtils.isEmpty(webViewerLayout?.url)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(webViewerLayout?.url)
                startActivity(intent)
            } catch (ignore: ActivityNotFoundException) {
                // no app can open the link
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val layout = inflater.inflate(getLayoutResId(), container, false)

        val progressBar = layout.findViewById<ProgressBar>(R.id.progress)
        webViewerLayout = layout.findViewById(R.id.webview)
        webViewerLayout?.listener = ProgressListener(progressBar, this)
        val url = args.getString(EXTRA_URL)
        Logging.debug.log("DEBUGDEBUG", "Opening URL: $url")
        val content = args.getString(EXTRA_WEB_CONTENT)
        handleAuth = args.getBoolean(EXTRA_HANDLE_AUTH, false)
        val titleResId = args.getInt(EXTRA_TITLE_ID, 0)
        // A title id of 0 (the default) means no title is set here.
        if (titleResId != 0) {
            activityAsBase?.let {
                val title = it.getString(titleResId, it.getString(R.string.app_name))
                it.setTitle(title)
            }
        }
        when {
            // Precedence is URL, then inline content, then resource id, which defaults to 0 when
            // absent.
            !TextUtils.isEmpty(url) -> webViewerLayout?.loadExternalResource(url)
            !TextUtils.isEmpty(content) -> webViewerLayout?.loadContent(content)
            else -> webViewerLayout?.loadInternalResource(args.getInt(EXTRA_RESOURCE_ID, 0))
        }
        activityAsBase?.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // Only the plain client calls updateNavigationButtonsState on each page start; the auth
        // client does not.
        if (handleAuth) {
            webViewerLayout?.webViewClient = AuthWebViewClient(this)
        } else {
            webViewerLayout?.webViewClient = object : WebViewClient() {
                public override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    updateNavigationButtonsState()
                }

                public override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Returning the hook's result means an unclaimed URL keeps loading inside the
                    // WebView.
                    return handleAdditionalParams(Uri.parse(url))
                }
            }
        }
        return layout
    }

    public override fun onDestroyView(view: View) {
        // Cancels pending auth flows so their callbacks do not reach a fragment whose view is
        // gone.
        subscriptions.clear()
        super.onDestroyView(view)
    }

    companion object {

        const val EXTRA_URL = "WEB_URL"
        /**
         * Private, so callers can only choose a URL or inline content; the resource id is read
         * here with 0 as default.
         */
        private const val EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID"
        const val EXTRA_WEB_CONTENT = "WEB_CONTENT"
        const val EXTRA_TITLE_ID = "WEB_TITLE_ID"
        const val EXTRA_HANDLE_AUTH = "HANDLE_AUTH"
    }
}
