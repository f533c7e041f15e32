/*
 * Builds KYM analytics events for an issue and sends each one as hex-encoded JSON in the query
 * string of a GET to an endpoint supplied by KymTracker. createPayload fills a Payload, and
 * sendPayload encodes it. When online, the encoded string goes straight to send. When offline, it
 * is stored in the custom_analytics_offline table under the key KymAnalytics. A connectivity
 * subscription set up in the constructor reads back those stored rows, deletes them and passes
 * each one to send.
 */
package com.evsanor.pressreader.android.app_oem.analytics.kym

import android.content.ContentValues
import com.evsanor.pressreader.android.analytics.trackers.kym.KymEndpoint
import com.evsanor.pressreader.android.analytics.trackers.kym.KymTracker
import com.evsanor.pressreader.android.common.utils.FilterFactory
import app.services.reachability.ServiceStore
import com.evsanor.pressreader.android.core.analytics.offline.AnalyticsRepository
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.database.utils.QueryHelper
import com.evsanor.pressreader.android.core.logging.Logging
import com.evsanor.pressreader.android.core.model.Issue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

class KymAnalyticsDataService(
    val config: KymTracker,
    val generalInfo: GeneralInfo,
    val serviceManager: ServiceStore,
    val analyticsRepository: AnalyticsRepository
) {
    /**
     * The adapter is built once in init and reused by every sendPayload call.
     */
    val payloadAdapter: JsonAdapter<Payload>

    init {
        payloadAdapter = Moshi.Builder()
            .apply {
                // Adds Moshi's Kotlin reflection support, so the adapter uses Payload's
                // constructor and its @Json names.
                add(KotlinJsonAdapterFactory())
            }.build()
            .adapter(Payload::class.java)
        // The subscription is made for every instance. Its callback receives true when the device
        // is connected, and only then does it flush stored rows.
        FilterFactory.subscribeToConnectivity(Consumer<Boolean> {
            if (it) {
                // send the payloads that were stored while offline
                val payloads = ArrayList<String>()
                QueryHelper.query(
                    analyticsRepository.dao.databaseHelper.getDatabase(),
                    "custom_analytics_offline",
                    null,
                    "key='KymAnalytics'",
                    null,
                    null
                )?.use { cursor ->
                    val idxMessage = cursor.getColumnIndex("payload")
                    while (cursor.moveToNext()) {
                        payloads.add(cursor.getString(idxMessage))
                    }
                }
                // The delete runs only when rows were read, and it removes every KymAnalytics row
                // in one statement.
                if (payloads.isNotEmpty()) {
                    val database = analyticsRepository.dao.databaseHelper.getDatabase()
                    if (database != null) {
                        try {
                            database.delete("custom_analytics_offline", "key='KymAnalytics'", null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Stored strings are already hex-encoded, so they go to send unchanged. Because
                // send subscribes on the io scheduler, this callback does not wait on the network.
                payloads.forEach(::send)
            }
        })
    }

    fun createPayload(action: String, item: Issue): Payload {
        val service = serviceManager.activeService()
        // If there is no active service, the template yields the text "null".
        val userId = "${service?.userId}"
        // Users who are not registered are reported with "unregistered" in place of an email.
        val email = if (service?.isRegistered() == true) service.email!! else "unregistered"
        val appVersion = generalInfo.appVersion
        val deviceType = if (FilterFactory.isTablet()) "androidtablet" else "androidphone"
        val osVersion = generalInfo.osVersion
        val cid = item.cid
        // Formats the date as year-month-day. Locale.US keeps the digits ASCII whatever the device
        // locale is.
        val issueDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(item.issueDate)
        return Payload(
            action = action,
            userID = userId,
            email = email,
            appVersion = appVersion,
            cid = cid,
            issueDate = issueDate,
            deviceType = deviceType,
            osVersion = osVersion
        )
    }

    fun sendPayload(payload: Payload) {
        // the JSON is sent hex-encoded
        val json = payloadAdapter.toJson(payload).toByteArray(Charsets.UTF_8)
            .joinToString(separator = "") { "%02x".format(it) }

        // The online check made at this moment decides whether the payload goes to the network or
        // to the table.
        if (FilterFactory.isOnline()) {
            send(json)
        } else {
            // keep the payload until the connection is back
            val values = ContentValues()
            values.put("key", "KymAnalytics")
            values.put("payload", json)
            val database = analyticsRepository.dao.databaseHelper.getDatabase()
            if (database != null) {
                try {
                    database.insert("custom_analytics_offline", null, values)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun send(json: String) {
        val processedQueryBase = "token=KYM_API_TOKEN&data=$json"
        // The endpoint is loaded, mapped to a URL and requested on an io thread. RequestSender
        // then makes a blocking call there.
        config.loadEndpoint().map(QueryUrlMapper(processedQueryBase))
            .subscribeOn(Schedulers.io())
            .subscribe(RequestSender.sender)
    }

    @JsonClass(generateAdapter = true)
    data class Payload(
        @Json(name = "action")
        val action: String,
        @Json(name = "timestamp")
        val timestamp: String = "${System.currentTimeMillis() / 1000}",
        @Json(name = "userID")
        val userID: String,
        @Json(name = "email")
        val email: String,
        @Json(name = "app_version")
        val appVersion: String,
        @Json(name = "appID")
        val appID: String = "1",
        @Json(name = "cid")
        val cid: String,
        @Json(name = "issue_date")
        val issueDate: String,
        @Json(name = "device_type")
        val deviceType: String,
        @Json(name = "OS")
        val os: String = "android",
        @Json(name = "OS_version")
        val osVersion: String,
        @Json(name = "page_number")
        var pageNumber: String? = null,
    )

    private class QueryUrlMapper(
        private val query: String
    ) : Function<KymEndpoint, Any> {
        override fun apply(t: KymEndpoint): Any {
            // An endpoint ending in /track gets "?token=…" appended. One already holding "?v=2"
            // gets "&token=…", so existing parameters are kept.
            val questionDelimiter = if (t.url.contains('?')) "&" else "?"
            return URL(t.url + questionDelimiter + query)
        }
    }

    private class RequestSender : Consumer<Any> {
        companion object {
            /**
             * A single instance is reused for every request.
             */
            val sender = RequestSender()
        }

        override fun accept(t: Any) {
            // Reading responseCode is what issues the request. The log cuts the URL at '?', so the
            // token and data never appear in it. A request that fails is only printed.
            val connection = (t as URL).openConnection() as HttpURLConnection
            try {
                Logging.d(
                    "KymAnalytics",
                    "Sent request to URL: ${t.toString().substringBefore('?')} Response Code: ${connection.responseCode}"
                )
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The disconnect runs in finally, so the connection is released even when reading
                // the response code throws.
                connection.disconnect()
            }
        }
    }

}
