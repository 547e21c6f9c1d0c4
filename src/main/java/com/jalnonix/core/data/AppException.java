package com.jalnonix.core.data;

/**
 * An error raised by the app itself (not by the network layer), carrying a message for the user.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
