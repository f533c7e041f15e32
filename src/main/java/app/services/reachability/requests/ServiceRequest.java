/*
 * A thin ApiRequest subclass whose execute is get under another name, returning the same Single.
 */
package app.services.reachability.requests;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import app.core.api.ApiRequest;

import io.reactivex.Single;

/**
 * An ApiRequest as the reader calls it: execute() sends it.
 */
public class ServiceRequest extends ApiRequest {

    public ServiceRequest(Service service, String path) {
        super(service, path);
    }

    public Single<JsonElement> execute() {
        return get();
    }
}
