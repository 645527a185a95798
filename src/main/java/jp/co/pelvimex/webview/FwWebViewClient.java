package jp.co.pelvimex.webview;

import android.webkit.WebViewClient;

/**
 * Set on the panel's WebView, so that the pages opened from it load inside the panel instead of
 * in a browser.
 */
public class FwWebViewClient extends WebViewClient {
    
    protected FwWebViewInterface _webViewInterface = null;
    
    public FwWebViewClient(FwWebViewInterface webViewInterface) {
        _webViewInterface = webViewInterface;
    }
}
