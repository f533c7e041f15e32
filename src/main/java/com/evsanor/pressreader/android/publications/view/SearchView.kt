/*
 * Wraps the AppCompat search box so screens deal with plain callbacks. Typing and submitting reach
 * the Listener, and submitting also drops the focus. The magnifier icon is reused as a back
 * button. The clear button's own behaviour is replaced. The two back-icon flags are only stored by
 * their setters and take effect when refresh runs, so callers set them and then call refresh.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The search box: typing and submitting go to its listener, its icon (a back arrow when asked)
 * to the back listener, its clear button empties it and tells the clear listener.
 */
class SearchView(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.SearchView(context, attrs) {

    interface Listener {
        fun onQueryChanged(text: String)

        fun onQuerySubmitted(text: String)
    }

    fun interface OnBackPressedListener {
        fun onBackPressed()
    }

    fun interface OnClearListener {
        fun onClear()
    }

    /**
     * Read only by refresh; changing it alone does not change what is shown.
     */
    private var showBackIcon = false
    private var forceShowBackIcon = false

    init {
        // Keeps the field always expanded rather than collapsed to an icon, so the magnifier icon
        // stays beside the text and can act as the back button.
        setIconifiedByDefault(false)
    }

    fun setHint(resId: Int) {
        queryHint = context.getString(resId)
    }

    fun setText(text: String?) {
        // Passing false sets the text without submitting it.
        setQuery(text, false)
    }

    fun setListener(listener: Listener?) {
        // A null listener removes the query listener entirely.
        setOnQueryTextListener(listener?.let {
            object : OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    it.onQueryChanged(newText)
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    it.onQuerySubmitted(query)
                    // Returning true below means the SearchView skips its own submit handling, so
                    // dropping the focus here is what puts the keyboard away.
                    collapse()
                    return true
                }
            }
        })
    }

    fun setShowBackIcon(show: Boolean) {
        showBackIcon = show
    }

    fun setForceShowBackIcon(force: Boolean) {
        forceShowBackIcon = force
    }

    fun setOnBackPressedListener(listener: OnBackPressedListener?) {
        // A null listener sets a null click listener on the icon.
        backIcon.setOnClickListener(listener?.let { View.OnClickListener { _ -> it.onBackPressed() } })
    }

    fun setOnClearListener(listener: OnClearListener?) {
        // Replaces the SearchView's own close handling: the text is emptied without a submit, and
        // the focus comes back so typing can go on; the field is cleared even when no listener is
        // given.
        findViewById<View>(androidx.appcompat.R.id.search_close_btn).setOnClickListener {
            setQuery("", false)
            requestFocus()
            listener?.onClear()
        }
    }

    /** Shows the back icon as asked: always when forced, else while the box has the focus. */
    fun refresh() {
        // For example, with show true and force false the icon shows only while focused; with
        // force true it shows whether focused or not.
        backIcon.visibility = if (forceShowBackIcon || (showBackIcon && hasFocus())) View.VISIBLE else View.GONE
    }

    /** Puts the keyboard away; the text stays. */
    fun collapse() {
        clearFocus()
    }

    /**
     * Looked up on every use rather than cached.
     */
    private val backIcon: ImageView
        get() = findViewById(androidx.appcompat.R.id.search_mag_icon)
}
