package app.mobile.client.reader.reading.pages.callbacks;

/**
 * The page a native-flow list belongs to, as its holders are told.
 */
public interface PageCallback {
}
