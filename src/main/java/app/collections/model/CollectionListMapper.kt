/*
 * Converts a list of Collection into a CollectionList tagged with the publisher channel from the
 * app config, as an RxJava Function so it can be passed to map.
 */
package app.collections.model

import app.reader.articles.collections.CollectionList
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Function
import shared.helpers.ServiceLocatorHelper

object CollectionListMapper: Function<List<Collection>, CollectionList> {
    override fun apply(list: List<Collection>) = CollectionList(list).apply {
        profileId = ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").oemBuildParams.publisherChannel
    }
}
