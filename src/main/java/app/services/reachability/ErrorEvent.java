package app.services.reachability;

import app.util.ServiceLocatorHelper;

/**
 * A value type: equality and hashing cover title, message and both actions.
 */
public final class ErrorEvent {
    public final ErrorAction negativeAction;
    public final String message;
    public final ErrorAction positiveAction;
    public final String title;

    public ErrorEvent(String title, String message, ErrorAction positiveAction, ErrorAction negativeAction) {
        d1.v.c.j_2.e(title, "title");
        d1.v.c.j_2.e(message, "message");
        d1.v.c.j_2.e(positiveAction, "positiveAction");
        d1.v.c.j_2.e(negativeAction, "negativeAction");
        this.title = title;
        this.message = message;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) obj;
                if (d1.v.c.j_2.a(this.title, errorEvent.title) && d1.v.c.j_2.a(this.message, errorEvent.message) && d1.v.c.j_2.a(this.positiveAction, errorEvent.positiveAction) && d1.v.c.j_2.a(this.negativeAction, errorEvent.negativeAction)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields are folded in the order title, message, positive action, negative action: ((h(t) * 31
     * + h(m)) * 31 + h(p)) * 31 + h(n), with null as 0. This matches equals.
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
     * The actions are shown through their own toString.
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
