package app.reader.subscribe;

import android.graphics.Point;

/**
 * A screen shown as a dialog that chooses its own size: the host asks it for the size before it
 * lays the dialog out.
 */
public interface DialogSizeProvider {

    /** Writes the dialog's width and height in pixels to outSize; maxHeight is the room there is. */
    void measureDialog(int maxHeight, Point outSize);
}
