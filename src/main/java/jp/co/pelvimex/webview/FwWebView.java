package jp.co.pelvimex.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Base of the web view panel shown over the game. A subclass builds the panel and its WebView in
 * initialize and handles its own buttons' clicks.
 */
public abstract class FwWebView extends LinearLayout implements View.OnClickListener {
    
    protected Activity _activity                        = null;
    protected FwWebViewInterface _webViewInterface      = null;
    protected WebView _webView                          = null;
    protected FwWebViewClient _webViewClient            = null;
    
    public FwWebView(Activity activity, FwWebViewInterface webViewInterface) {
        super(activity);
        _activity = activity;
        _webViewInterface = webViewInterface;
    }
    
    public abstract void initialize();
    
    public void hide() {
        this.setVisibility(View.GONE);
    }
    
    /**
     * Goes back in the page history; with no page to go back to, the panel is hidden.
     */
    public void pushBackKey() {
        if (_webView.canGoBack()) {
            _webView.goBack();
        }
        else {
            hide();
        }
    }
    
    public void onPause() {
    }
    
    public void onResume() {
    }
    
    public void release() {
        _webView.destroy();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
