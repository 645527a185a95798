/*
 * Stand-in for the Tapjoy SDK's error (the SDK is not served).
 */
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message_) {
        message = message_;
    }
}
