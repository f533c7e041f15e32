/*
 * Turns on JavaScript and installs a chrome client that forwards page progress and non-null titles
 * to the optional listener. Each load method first tells the listener that a load has started. Raw
 * resource pages are read as text and then follow the same inline HTML path.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web view of the web viewer screens: loads an address, inline HTML or a raw resource page, and
 * reports load start, progress and the page title to its listener.
 */
open class WebViewerLayout(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    interface Listener {
        fun onProgressChanged(progress: Int)
        fun onLoadStarted()
        fun onTitleChanged(title: String)
    }

    var listener: Listener? = null

    init {
        settings.javaScriptEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                title?.let { listener?.onTitleChanged(it) }
            }
        }
    }

    fun loadExternalResource(url: String?) {
        listener?.onLoadStarted()
        loadUrl(url ?: "")
    }

    fun loadContent(content: String?) {
        listener?.onLoadStarted()
        // A null base URL makes the page's base about:blank, so relative links in the HTML do not
        // resolve.
        loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)
    }

    /** Loads the HTML of a raw resource; 0 names no resource and loads nothing. */
    fun loadInternalResource(resId: Int) {
        if (resId != 0) {
            // use closes the resource stream even when reading fails, and Kotlin's bufferedReader
            // decodes the text as UTF-8 by default.
            loadContent(resources.openRawResource(resId).bufferedReader().use { it.readText() })
        }
    }
}
