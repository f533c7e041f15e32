/*
 * Takes a loaded cover bitmap and posts it into the view model's cover state, and carries the
 * newspaper info alongside it.
 */
package app.payment.viewmodel

import android.graphics.Bitmap
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import io.reactivex.functions.Consumer

/** Receives the cover of the issue shown at checkout. */
class IssueInfoAction(private val viewModel: PaymentViewModel, val info: NewspaperInfo) : Consumer<Bitmap> {
    override fun accept(cover: Bitmap) {
        viewModel.coverState.value = cover
    }
}
