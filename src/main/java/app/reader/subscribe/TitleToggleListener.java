/*
 * Toggles the focused editor block between a title and plain text. It reads the block stored on
 * the focused EditText, flips the block's type and style name, and has the host restyle the field.
 */
package app.reader.subscribe;

import android.view.View;
import android.widget.EditText;

import com.freerange360.mpp.ThisIsLondon.R;

import app.posting.editor.blocks.PostBlock;

public final class TitleToggleListener implements View.OnClickListener {
    public final PostFragment host;

    public TitleToggleListener(PostFragment controller) {
        host = controller;
    }

    @Override
    public final void onClick(View it) {

        View view = host.container.getFocusedChild();
        // getFocusedChild returns the container's direct child that holds focus, so only an
        // EditText placed directly in the container with a block tag qualifies.
        if (view instanceof EditText && view.getTag(R.id.toolbar_fmt_header) != null) {
            PostBlock tag = (PostBlock) view.getTag(R.id.toolbar_fmt_header);
            int type = tag.getType();
            // Types other than 0 and 2 are left unchanged.
            if (type == 2) {

                tag.setType(0);
                tag.setStyleName("text");
                host.updateBlockStyle(tag, (EditText) view);
            } else if (type == 0) {

                tag.setType(2);
                tag.setStyleName("title");
                host.updateBlockStyle(tag, (EditText) view);
            }
        }
    }
}
