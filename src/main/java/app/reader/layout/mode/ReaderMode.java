/*
 * Only the two ways a flow can show its articles, with no behaviour.
 */
package app.reader.layout.mode;

/** How a flow shows its articles: as text or as the printed page. */
public enum ReaderMode {
    Text, Page
}
