/*
 * Lets a listener watch touches on their way to this layout's children without ever taking them,
 * since onInterceptTouchEvent always returns false.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A FrameLayout that shows each touch to its listener before its children get it. */
class FrameLayoutInterceptingTouches(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun interface OnInterceptTouchListener {
        fun onInterceptTouch(event: MotionEvent)
    }

    private var listener: OnInterceptTouchListener? = null

    fun setInterceptTouchListener(listener: OnInterceptTouchListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Android calls this only while children may get the event. After a down that no child
        // takes, or after a child's disallow request, the rest of that gesture is not seen here.
        listener?.onInterceptTouch(ev)
        return false
    }
}
