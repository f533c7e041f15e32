/*
 * Holds one profile as the backend sends it. fromJson requires profileId, name and following; an
 * absent one fails with a NullPointerException. It reads the other members through ?. calls, so an
 * absent member keeps its default. It gives the contacts object to Gson, which fills only the
 * Contacts fields whose names match its keys.
 */
package app.services.reachability.profile

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * A profile of the backend: the channel of a title's publisher or of a user, its contacts, and
 * whether the reader follows it.
 */
class ProfileInfo(@JvmField val profileId: String, @JvmField val name: String, @JvmField var following: Boolean) {
    @JvmField var cid: String? = null
    @JvmField var address: String? = null
    @JvmField var coverUrl: String? = null
    @JvmField var photo: String? = null
    @JvmField var isPrivate: Boolean = false
    /**
     * Never null. It starts empty, and fromJson replaces it only when the answer has a contacts
     * object.
     */
    @JvmField var contacts: Contacts = Contacts()

    /** How to reach the profile's owner; empty ones are not shown. */
    class Contacts {
        @JvmField var title: String? = null
        @JvmField var company: String? = null
        @JvmField var facebook: String? = null
        @JvmField var google: String? = null
        @JvmField var twitter: String? = null
        @JvmField var website: String? = null
        @JvmField var tel: String? = null
        @JvmField var email: String? = null
    }

    companion object {
        @JvmStatic
        fun fromJson(json: JsonObject) =
            ProfileInfo(json.get("profileId").asString, json.get("name").asString, json.get("following").asBoolean).apply {
                cid = json.get("cid")?.asString
                address = json.get("address")?.asString
                coverUrl = json.get("coverUrl")?.asString
                photo = json.get("photo")?.asString
                isPrivate = json.get("isPrivate")?.asBoolean ?: false
                // getAsJsonObject returns null for an absent member, and in that case the empty
                // default stays. Each call makes a new Gson.
                json.getAsJsonObject("contacts")?.let { contacts = Gson().fromJson(it, Contacts::class.java) }
            }
    }
}
