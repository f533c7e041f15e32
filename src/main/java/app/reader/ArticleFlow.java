/*
 * ArticleFlowDialog implements it; its release() disposes its subscriptions and then dismisses it.
 */
package app.reader;

/** A flow that shows articles; release() lets go of what it holds. */
public interface ArticleFlow {
    void release();
}
