/*
 * Aliases the search interest type, so both names refer to one class.
 */
package com.evsanor.pressreader.android.core.interests.model

typealias Interest = app.services.search.interests.Interest
