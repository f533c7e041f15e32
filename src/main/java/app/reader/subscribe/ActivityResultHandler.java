/*
 * Contract for receiving the result code and data that a finished controller returns.
 */
package app.reader.subscribe;

import android.content.Intent;

public interface ActivityResultHandler {

    boolean handleResult(BaseFragment controller, int code, Intent data);
}
