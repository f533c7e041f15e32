package app.services.resources

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** A string of the app's resources, for a view model. */
fun stringResource(viewModel: AndroidViewModel, id: Int): String = viewModel.getApplication<Application>().getString(id)
