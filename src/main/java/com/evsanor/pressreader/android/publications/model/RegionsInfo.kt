package com.evsanor.pressreader.android.publications.model

/** The regions to narrow a search by, listed under a title. */
class RegionsInfo(val title: String, val regions: List<Region>)
