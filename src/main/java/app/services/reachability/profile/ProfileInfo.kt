package app.services.reachability.profile

import com.google.gson.JsonObject

/** The profile of an article's source: its name and whether the reader follows it. */
class ProfileInfo(@JvmField val profileId: String, @JvmField val name: String, @JvmField var following: Boolean) {
    companion object {
        @JvmStatic
        fun fromJson(json: JsonObject) =
            ProfileInfo(json.get("profileId").asString, json.get("name").asString, json.get("following").asBoolean)
    }
}
