/*
 * Stand-in for the Tapjoy SDK's placement (the SDK is not served). A request fails while Tapjoy is
 * not connected; otherwise it succeeds and its content is ready at once. Showing the content
 * reports it shown afterwards, as the content's own screen would once it is up.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final String _name;
    private final TJPlacementListener _listener;
    private boolean _contentReady = false;

    public TJPlacement(Context context_, String name_, TJPlacementListener listener_) {
        _name = name_;
        _listener = listener_;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            _listener.onRequestFailure(this, new TJError("Tapjoy is not connected: " + _name));
            return;
        }
        _listener.onRequestSuccess(this);
        _contentReady = true;
        _listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return _contentReady;
    }

    public void showContent() {
        _contentReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                _listener.onContentShow(TJPlacement.this);
            }
        });
    }
}
