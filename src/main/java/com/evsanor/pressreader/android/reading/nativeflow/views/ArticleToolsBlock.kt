/*
 * Wires the share and details tools of this block to a caller's listener, and decides from an
 * article's text and the app's feature flags whether the radio is unavailable for it; bind must
 * run once the layout holding both tool ids is inside this block.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.reader.ArticleFlowOptions
import app.services.reachability.model.Article
import app.settings.AppConfig
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R

/** The tools under an article: share it, show its details. */
open class ArticleToolsBlock(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Listener {
        fun onShare(article: Article)
        fun onShowDetails(article: Article)
    }

    /**
     * Each call replaces both click listeners. A null article leaves the tools clickable, but
     * their clicks then do nothing. A layout without either id fails here on the null view.
     */
    fun bind(article: Article?, onlineFeed: Boolean, service: Service?, listener: Listener) {
        findViewById<View>(R.id.tools_share).setOnClickListener { article?.let(listener::onShare) }
        findViewById<View>(R.id.tools_details).setOnClickListener { article?.let(listener::onShowDetails) }
    }

    companion object {
        /** The radio reads the article's text aloud: there is none without text or with radio off in the app. */
        @JvmStatic
        fun blocksRadio(article: Article?, options: ArticleFlowOptions, config: AppConfig): Boolean =
            article?.text.isNullOrEmpty() || !config.featureFlags.isRadioSupported
    }
}
