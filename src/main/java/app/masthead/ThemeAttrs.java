/*
 * Holds a fixed two-entry attribute id array and an empty array as shared constants.
 */
package app.masthead;

// Attribute resource ids.
public final class ThemeAttrs {
    public static final int[] attributeIds = {2130969108, 2130969580};
    public static final int[] emptyIds = {};
}
