/*
 * AuthFlow calls onAuthorized with registered false when it reuses a stored key, and passes a
 * provider's refusal reason to onError unchanged.
 */
package app.auth.web;

/**
 * The answer of an authorization: the service's auth key and whether the account was newly
 * registered, or the error text (null when the provider gave none).
 */
public interface AuthorizationCallback {
    void onError(String error);

    void onAuthorized(String authKey, boolean registered);
}
