package app.services.reachability.model;

/**
 * An interaction with the rich media (video, audio, gallery) of an article.
 */
public final class RichMediaEvent {
    /** The kind of rich media. */
    public interface Type {
    }
}
