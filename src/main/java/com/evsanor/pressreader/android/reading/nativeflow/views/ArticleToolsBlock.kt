package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.reader.ArticleFlowOptions
import app.services.reachability.model.Article
import app.settings.AppConfig

/** The tools under an article. */
open class ArticleToolsBlock(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        /** The radio reads the article's text aloud: there is none without text or with radio off in the app. */
        @JvmStatic
        fun blocksRadio(article: Article?, options: ArticleFlowOptions, config: AppConfig): Boolean =
            article?.text.isNullOrEmpty() || !config.featureFlags.isRadioSupported
    }
}
