package com.evsanor.pressreader.android.core.model

import java.util.Date

/** An issue of a title: the title's cid and the issue's date. */
class Issue(val cid: String, val issueDate: Date)
