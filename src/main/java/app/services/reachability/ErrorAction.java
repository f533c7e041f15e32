/*
 * Value object pairing a non-null label with an optional callback. Equality, hashing and the
 * string form are built from both fields.
 */
package app.services.reachability;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorAction {
    public final Runnable callback;
    public final String name;

    public ErrorAction(String name, Runnable callback) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.callback = callback;
    }

    /**
     * Two actions are equal when their names match and their callbacks are equal by the Runnable's
     * own equals, which falls back to identity unless the Runnable overrides it.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ErrorAction) {
                ErrorAction errorAction = (ErrorAction) obj;
                if (Intrinsics.areEqual(this.name, errorAction.name) && Intrinsics.areEqual(this.callback, errorAction.callback)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the fields as name hash times 31 plus callback hash, with a null callback counting
     * as 0; for example, a name hash of 7 and a null callback give 217.
     */
    public int hashCode() {
        String str = this.name;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Runnable runnable = this.callback;
        if (runnable != null) {
            i = runnable.hashCode();
        }

        return hashCode + i;
    }

    public String toString() {
        StringBuilder sb = ServiceLocatorHelper.startBuilder("ErrorAction(name=");
        sb.append(this.name);
        sb.append(", callback=");
        sb.append(this.callback);
        sb.append(')');
        return sb.toString();
    }
}
