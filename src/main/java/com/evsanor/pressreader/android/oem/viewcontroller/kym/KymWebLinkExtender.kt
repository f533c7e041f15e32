/*
 * Extends web links with device, app and session details so that web pages shown in the app can
 * tell who is asking. `extendRichMediaLink` adds query parameters to links that carry the
 * `param=1` marker. `webContentUrl` builds a path-style page URL in which each detail is one
 * slash-separated segment. Both use the Android version, package name, locale and version name,
 * which are read once when the object is created. They also use `getDimension`, which gives the
 * screen size in density-independent units.
 */
package com.evsanor.pressreader.android.oem.viewcontroller.kym

import android.content.Context
import android.net.Uri
import android.os.Build
import app.helpers.ui.FilterFactory
import app.core.session.AppToken
import app.pages.PageName
import app.services.reachability.ServiceStore
import app.catalog.model.Newspaper
import app.services.reachability.links.RichMediaLinkExtender
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KymWebLinkExtender(
    private val context: Context,
    private val appToken: AppToken,
    private val serviceManager: ServiceStore,
) : RichMediaLinkExtender {

    companion object {
        const val OS_ANDROID = "1"
    }

    private val androidVersion = Build.VERSION.RELEASE
    private val packageName = context.packageName
    private val locale: String = Locale.getDefault().toString()
    /**
     * This is read once at construction, so every URL built by this instance reports the version
     * that was installed at that time.
     */
    private val appVersionName = context.packageManager.getPackageInfo(packageName, 0).versionName
    /**
     * The pixel display size is divided by `FilterFactory.density` and truncated. For example,
     * 1080x1920 px at density 3.0 gives "360x640".
     */
    private fun getDimension(context: Context): String {
        val screenSize = FilterFactory.getDisplaySize(context)
        val width = (screenSize.x / FilterFactory.density).toInt()
        val height = (screenSize.y / FilterFactory.density).toInt()
        return "${width}x$height"
    }

    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String {
        // Any other URL is returned unchanged, with no device or token details added.
        if (!url.contains("param=1")) {
            return url
        }

        // `Uri.Builder` keeps any query already in the URL, adds each parameter after it, and
        // encodes the values.
        with(Uri.parse(url).buildUpon()) {
            appendQueryParameter("OS", OS_ANDROID)
            appendQueryParameter("OSVersion", androidVersion)
            appendQueryParameter("appID", packageName)
            appendQueryParameter("webviewName", "reading")
            appendQueryParameter("locale", locale)
            appendQueryParameter("dimension", getDimension(context))
            appendQueryParameter("appToken", appToken.getToken(AppToken.Type.WEBVIEW))
            // `Locale.US` keeps the eight-digit year-month-day text in Western digits whatever the
            // device locale is.
            appendQueryParameter("issueDate", SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate))
            appendQueryParameter("cid", cid)

            return build().toString()
        }
    }

    /**
     * `width` is in pixels. When it is given, the dimension segment is that width alone in
     * density-independent units, for example 1200 at density 2.0 gives "600". Otherwise the
     * segment is the full "WxH" value.
     */
    fun webContentUrl(pageName: PageName, newspaper: Newspaper?, width: Int? = null): String {
        val issueDate = newspaper?.date
        val service = serviceManager.getCurrentService()
        // An anonymous service gives an empty segment, so the path then holds two slashes in a
        // row.
        val serviceId = if (service?.isAnonymous() == true) "" else service?.id.toString()
        val dimension = if (width == null) getDimension(context) else (width / FilterFactory.density).toInt().toString()
        val date = if (issueDate != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate) else ""
        // The issue id is used first, then the source id. When there is neither, or no newspaper,
        // the segment is empty.
        val issueType = newspaper?.issueId ?: newspaper?.sourceId ?: ""
        val path = buildString {
            append("https://www.newsstand.example/apphtml/htmlview/")
            append(pageName.value + '/')
            append(locale + '/')
            append(dimension + '/')
            append(OS_ANDROID + '/')
            append(androidVersion + '/')
            append(packageName + '/')
            append(appVersionName + '/')
            append(serviceId + '/')
            append(date + '/')
            append("${issueType}/")
        }
        // The cid is the last segment and keeps a trailing slash. A null newspaper leaves the
        // date, issue and cid segments empty.
        return path + (newspaper?.cid ?: "") + '/'
    }
}
