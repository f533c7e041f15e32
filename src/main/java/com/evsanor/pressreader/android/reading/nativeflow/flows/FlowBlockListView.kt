/*
 * The base view for a reading flow's list of blocks. The constructor inflates the shared layout,
 * then inflates the subclass's toolbar layout into the collapsing toolbar and looks up the list,
 * search and menu views. getToolbarViewId runs inside this constructor, before the subclass's own
 * fields are set, so it must not rely on them. Subclasses assign mAdapter before anything reads
 * it. The listen action reads the adapter's article cards aloud through one TextToSpeech engine at
 * a time, and detaching shuts that engine down.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.graph.ServiceLocator
import app.reader.articles.feed.AdapterContext
import app.reader.articles.feed.adapter.FlowBlockAdapter
import app.reader.articles.listener.ArticleListListener
import app.reader.model.ReadingFlow
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.freerange360.mpp.ThisIsLondon.R
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * The list of an issue's article blocks in a reading flow, under its toolbar (the layout
 * getToolbarViewId names).
 */
abstract class FlowBlockListView(
    smartFlowView: NativeSmartFlow,
    protected val mFlowType: ReadingFlow.FlowType,
    protected val mListener: ArticleListListener?,
    protected val mPdfProvider: PdfDocumentController?,
    protected val mPreviewLayoutManager: AdapterContext?
) : FrameLayout(smartFlowView.context) {

    protected val mLayoutManager = LinearLayoutManager(context)
    /**
     * Throws if read before a subclass assigns it, onListenClicked included.
     */
    protected lateinit var mAdapter: FlowBlockAdapter
    protected val mRecyclerView: RecyclerView
    protected val mSearchView: View
    protected val mMenuNav: View
    private var speech: TextToSpeech? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.flow_block_list_view, this)
        // Attached straight into the collapsing toolbar layout; the id comes from the subclass
        // override, called during this superclass init.
        LayoutInflater.from(context).inflate(getToolbarViewId(), findViewById<ViewGroup>(R.id.article_flow_collapsing_toolbar_layout), true)
        mRecyclerView = findViewById(R.id.flow_list)
        mRecyclerView.layoutManager = mLayoutManager
        mSearchView = findViewById(R.id.flow_search)
        mMenuNav = findViewById(R.id.flow_menu_nav)
    }

    /** The layout of the toolbar over the list. */
    abstract fun getToolbarViewId(): Int

    protected fun setupToolbar() {
        // Turns off the collapsing layout's own title.
        findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout).isTitleEnabled = false
    }

    /** Articles are read aloud where the app has the radio. */
    protected fun isListenAvailable(): Boolean = ServiceLocator.getInstance().appConfig.settingsOption.isRadioSupport

    /** Reads the listed articles aloud, title and text. */
    protected fun onListenClicked() {
        // Only card blocks are read; headers and other content are skipped. Two cards give "title
        // 1. text 1" and "title 2. text 2" on separate lines.
        val text = mAdapter.data.mapNotNull { (it.content as? ArticleCardView)?.article }.joinToString("\n") { "${it.title}. ${it.text}" }
        // Shuts down the earlier engine, so a second tap restarts the reading instead of
        // overlapping it.
        speech?.shutdown()
        // The init callback speaks through the engine stored in speech. QUEUE_FLUSH drops anything
        // still queued, and the utterance id is "listen".
        speech = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) speech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "listen")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the engine when the view leaves the window.
        speech?.shutdown()
    }
}
