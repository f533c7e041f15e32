package com.evsanor.pressreader.android.publications.model

import app.catalog.model.Category
import app.catalog.model.Newspaper
import app.services.reachability.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.reader.client.android.core.catalog.Country
import com.reader.client.android.core.catalog.Language

/** The titles a publication search found under its filter, with the facets to narrow it. */
class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<Newspaper>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo?,
    val customCategories: List<Category>?
)
