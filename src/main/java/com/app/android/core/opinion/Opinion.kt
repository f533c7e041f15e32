package com.app.android.core.opinion

/** A reader's opinion on an article. */
class Opinion
