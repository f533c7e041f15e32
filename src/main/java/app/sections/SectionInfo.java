/*
 * Holds only a section's name, in a public mutable field.
 */
package app.sections;

/** A section of an issue a flow moved to. */
public class SectionInfo {
    public String name;
}
