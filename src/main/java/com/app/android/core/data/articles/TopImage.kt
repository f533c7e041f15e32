package com.app.android.core.data.articles

/** The picture an article was opened from, shown at the top of it. */
class TopImage
