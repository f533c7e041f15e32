package com.evsanor.pressreader.android.common.utils

import app.common.util.FilterFactory

/** How lists are laid out on this device. */
object LayoutUtils {

    /** Phones list articles in one column; tablets in a grid. */
    @JvmStatic
    fun isSingleColumn(): Boolean = !FilterFactory.isTablet()
}
