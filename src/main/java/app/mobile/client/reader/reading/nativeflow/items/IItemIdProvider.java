package app.mobile.client.reader.reading.nativeflow.items;

/**
 * An item of a native-flow list.
 */
public interface IItemIdProvider {
}
