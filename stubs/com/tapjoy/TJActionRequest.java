/*
 * Stand-in for the Tapjoy SDK's action request (the SDK is not served). Nothing here makes one.
 */
package com.tapjoy;

public interface TJActionRequest {
}
