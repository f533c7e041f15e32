/*
 * Builds Resource.Error states for screens, treating an IOException as a failed connection. The
 * first toErrorResource marks every error recoverable, giving an IOException the connection-error
 * text and any other failure its message, or an empty string when it has none. The second shows
 * the given text and marks it recoverable only for an IOException.
 */
package app.services.reachability.errors

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import app.services.reachability.Resource
import com.freerange360.mpp.ThisIsLondon.R
import java.io.IOException

/**
 * Turns failures into the error states and texts the screens show.
 */
object ErrorMapper {

    /**
     * Reads the text through the view model's Application context.
     */
    @JvmStatic
    fun getString(viewModel: AndroidViewModel, resId: Int): String = viewModel.getApplication<Application>().getString(resId)

    /** The text shown for a failure that has no message of its own. */
    @JvmStatic
    fun getMessage(context: Context): String = context.getString(R.string.error_contacting_server)

    /** An error state: the connection error text for a failed request, else the failure's message. */
    @JvmStatic
    fun <T> toErrorResource(error: Throwable, context: Context): Resource<T> =
        Resource.Error(if (error is IOException) getMessage(context) else error.message.orEmpty(), true)

    /** An error state that shows [text]; it can be retried when the request failed to connect. */
    @JvmStatic
    fun <T> toErrorResource(error: Throwable, text: String): Resource<T> = Resource.Error(text, error is IOException)
}
