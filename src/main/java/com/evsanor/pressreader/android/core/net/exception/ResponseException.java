/*
 * An IOException that carries the HTTP status, so code that catches I/O failures also catches it
 * and can read status.
 */
package com.evsanor.pressreader.android.core.net.exception;

import java.io.IOException;

/**
 * The backend answered a request with an error: its HTTP status and the message it gave.
 */
public class ResponseException extends IOException {
    public final int status;

    public ResponseException(int status, String message) {
        super(message);
        this.status = status;
    }
}
