/*
 * Only a holder for the FlowType enum.
 */
package app.reader.model

class ReadingFlow {
    /** What a reading flow lists: an issue's articles by category (section), or by page. */
    enum class FlowType { Category, Page }
}
