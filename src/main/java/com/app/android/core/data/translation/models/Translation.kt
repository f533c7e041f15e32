package com.app.android.core.data.translation.models

/** The language an article is to be shown translated into. */
class Translation
