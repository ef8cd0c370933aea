/*
 * A checked exception whose four constructors mirror those of Exception: no arguments, a message,
 * a cause, or a message with a cause.
 */
package com.renbera.keys.common.exception;

public class SuNotAvailableException extends Exception {

    public SuNotAvailableException() {

    }

    public SuNotAvailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SuNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public SuNotAvailableException(Throwable throwable) {
        super(throwable);
    }
}
