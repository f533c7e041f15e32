package app.core.library

import com.evsanor.pressreader.android.core.model.Issue

/** The issues held in My Library (downloaded to the device); downloads add theirs to issues. */
class MyLibraryCatalog {
    val issues = ArrayList<Issue>()
}
