/* Part of the stand-in for the networking library, see stubs/README.md. */
package com.androidnetworking.error;

/** A failed call: no connection, a non-2xx status or a body that can't be parsed. */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
