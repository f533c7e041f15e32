package app.home.feed;

/**
 * A part of the home screens that opens other screens.
 */
public interface Navigator {
}
