package com.dalsaria.flames.phrike.exception;

/**
 * A misuse of the downloader, such as a call before register.
 */
public class PhrikeException extends RuntimeException {

    /**
     * Unchecked, so callers need no throws clause.
     */
    public PhrikeException(String message) {
        super(message);
    }
}
