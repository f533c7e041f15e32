/*
 * Fetches a service's client-config document as a JSON object and maps single string fields out of
 * it. Each getter builds its own request, so subscribing to two of them sends two requests.
 */
package com.reader.client.android.core.config;

import app.core.api.ApiRequest;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * The client configuration a service's backend gives the app: the address of its title pages, a
 * secondary address, and the locale of the client. Each value is asked for when subscribed.
 */
public final class ClientConfigService {
    private ClientConfigService() {
    }

    public static Single<JsonObject> getConfig(Service service) {
        return new ApiRequest(service, "client-config").get().map(JsonElement::getAsJsonObject);
    }

    public static Single<String> getTitleUrl(Service service) {
        // A missing key makes get return null and getAsString throw. map turns that into an error
        // of the Single, as it does for a reply that is not an object.
        return getConfig(service).map(config -> config.get("titleUrl").getAsString());
    }

    public static Single<String> getSecondaryUrl(Service service) {
        return getConfig(service).map(config -> config.get("secondaryUrl").getAsString());
    }

    public static Single<String> getClientLocale(Service service) {
        return getConfig(service).map(config -> config.get("locale").getAsString());
    }
}
