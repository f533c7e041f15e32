/*
 * Told that a flow stopped unfinished, as ActivationFlow does when there is no service.
 */
package app.core.callbacks;

public interface CancelCallback {
    void onCancel();
}
