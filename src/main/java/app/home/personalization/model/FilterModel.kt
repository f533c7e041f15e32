/*
 * Both LiveData start without a value, so observers hear nothing until the first set or post.
 */
package app.home.personalization.model

import androidx.lifecycle.MutableLiveData

/**
 * A filter the user applied to the home screen: its changes, and the text it searches for.
 */
class FilterModel {
    @JvmField
    val changes = MutableLiveData<FilterModel>()

    @JvmField
    val query = MutableLiveData<String>()
}
