/*
 * Immutable description of an error dialog: a title, a message and two ErrorAction buttons, all
 * four required to be non-null at construction. Equality, hashing and toString cover every field
 * in constructor order. Two events built from equal strings and equal actions therefore compare
 * equal and hash alike, so they behave as the same key in hash-based collections.
 */
package app.services.reachability;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorEvent {
    public final ErrorAction negativeAction;
    public final String message;
    public final ErrorAction positiveAction;
    public final String title;

    /**
     * Each Kotlin intrinsic check throws, naming the parameter, when its argument is null, so an
     * event can never be built with a missing part.
     */
    public ErrorEvent(String title, String message, ErrorAction positiveAction, ErrorAction negativeAction) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveAction, "positiveAction");
        Intrinsics.checkNotNullParameter(negativeAction, "negativeAction");
        this.title = title;
        this.message = message;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) obj;
                if (Intrinsics.areEqual(this.title, errorEvent.title) && Intrinsics.areEqual(this.message, errorEvent.message) && Intrinsics.areEqual(this.positiveAction, errorEvent.positiveAction) && Intrinsics.areEqual(this.negativeAction, errorEvent.negativeAction)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the four hashes as ((title*31 + message)*31 + positive)*31 + negative; the null
     * branches never trigger after the constructor's checks. For example, hashes 1, 2, 3 and 4
     * give ((31+2)*31+3)*31+4 = 31810.
     */
    public int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.message;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        ErrorAction errorAction = this.positiveAction;
        int hashCode3 = (hashCode2 + (errorAction != null ? errorAction.hashCode() : 0)) * 31;
        ErrorAction errorAction2 = this.negativeAction;
        if (errorAction2 != null) {
            i = errorAction2.hashCode();
        }

        return hashCode3 + i;
    }

    /**
     * Produces text such as ErrorEvent(title=T, message=M, positiveAction=ErrorAction(name=...,
     * callback=...), negativeAction=...), nesting each action's own toString.
     */
    public String toString() {
        StringBuilder sb = ServiceLocatorHelper.startBuilder("ErrorEvent(title=");
        sb.append(this.title);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", positiveAction=");
        sb.append(this.positiveAction);
        sb.append(", negativeAction=");
        sb.append(this.negativeAction);
        sb.append(')');
        return sb.toString();
    }
}
