/*
 * Gets an inflater from the parent's context, so inflated views take that context's theme.
 */
package com.evsanor.pressreader.android.ui

import android.view.LayoutInflater
import android.view.ViewGroup

object ViewUtils {
    @JvmStatic
    fun getLayoutInflater(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
