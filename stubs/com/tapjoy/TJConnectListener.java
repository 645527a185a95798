/*
 * Stand-in for the Tapjoy SDK's connect listener (the SDK is not served).
 */
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
