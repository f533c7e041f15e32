package app.client.android.core.data.events;

/** A purchase was completed: what the user holds has changed. */
public class PurchaseEvent {
}
