package app.extensions

import androidx.lifecycle.AndroidViewModel
import app.services.reachability.errors.ErrorMapper

/** A text of the app's resources, read by a view model. */
fun AndroidViewModel.getString(resId: Int): String = ErrorMapper.getString(this, resId)
