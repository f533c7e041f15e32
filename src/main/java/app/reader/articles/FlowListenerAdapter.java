/*
 * FlowListener that adds nothing to the base behaviour. openFlowFromRecord gives it to its
 * dialogs.
 */
package app.reader.articles;

import app.reader.FlowListener;

public class FlowListenerAdapter extends FlowListener {

    public FlowListenerAdapter(ArticleNavigator navigator) {
        super();
    }
}
