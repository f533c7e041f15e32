package com.evsanor.pressreader.android.core.logging

import android.util.Log

object Logging {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
