/*
 * Groups list modes; Search is the only mode defined.
 */
package com.evsanor.pressreader.android.reading.common

/** Lists of articles and the screens they are shown on. */
object ArticleList {
    enum class Mode { Search }
}
