package com.evsanor.pressreader.android.oem.viewcontroller.kym

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.evsanor.pressreader.android.view.WebViewerLayout

/** The web view of the Kym viewer. */
class KyMWebViewerLayout(context: Context, attrs: AttributeSet?) : WebViewerLayout(context, attrs) {

    /**
     * Where a link the page follows goes, in any view mode: false loads a web link here when
     * [inPlace], null hands it, like any other link (mail, phone, store), to the app that takes it.
     */
    fun handleUriParams(viewMode: KymWebViewerViewController.ViewMode?, uri: Uri, inPlace: Boolean): Boolean? =
        if (inPlace && (uri.scheme == "http" || uri.scheme == "https")) false else null
}
