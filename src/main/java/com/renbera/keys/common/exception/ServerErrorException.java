/*
 * Thrown by requestGet2File, with the HTTP status and url in its message.
 */
package com.renbera.keys.common.exception;

/**
 * The server answered with a status other than OK.
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String detailMessage) {
        super(detailMessage);
    }
}
