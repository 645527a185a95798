/*
 * Builds the in-game browser panel as a vertical LinearLayout: a black header row holding close
 * and reload image buttons, followed by a JavaScript-enabled WebView that fills the rest.
 * initialize must run before the panel is used, because it creates the inner _webView that
 * onClick, onPause and onResume call, and it ends by hiding the panel. The panel itself is the
 * click listener for both buttons. _webView, _webViewClient, _activity and _webViewInterface are
 * fields inherited from FwWebView.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.pelvimex.webview.FwWebView;
import jp.co.pelvimex.webview.FwWebViewClient;
import jp.co.pelvimex.webview.FwWebViewInterface;
import jp.co.gartazo.unison.R;

public class UnisonWebView extends FwWebView {
    
    protected ImageButton _closeBtn2            = null;
    protected ImageButton _reloadBtn2           = null;
    
    public UnisonWebView(Activity activity, FwWebViewInterface webViewInterface) {
        super(activity, webViewInterface);
    }
    
    @Override
    public void initialize() {
        
        Context context = getContext();
        
        this.setClickable(true);
        
        this.setOrientation(LinearLayout.VERTICAL);
        
        // The panel, header and both buttons all use the same opaque black.
        this.setBackgroundColor(Color.parseColor("#FF000000"));
        
        {
            LinearLayout header = new LinearLayout(context);
            header.setBackgroundColor(Color.parseColor("#FF000000"));
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
            this.addView(header, layoutParams);
            
            // WebViewを閉じるボタン
            _closeBtn2 = new ImageButton(context);
            _closeBtn2.setImageResource(R.drawable.info_btn_close);
            _closeBtn2.setBackgroundColor(Color.parseColor("#FF000000"));
            // Both buttons report to this panel's onClick, which tells them apart by reference.
            _closeBtn2.setOnClickListener(this);
            header.addView(_closeBtn2, new LinearLayout.LayoutParams(
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT));
            
            // WebViewを再読み込みするボタン
            _reloadBtn2 = new ImageButton(context);
            _reloadBtn2.setImageResource(R.drawable.info_btn_reload);
            _reloadBtn2.setBackgroundColor(Color.parseColor("#FF000000"));
            _reloadBtn2.setOnClickListener(this);
            header.addView(_reloadBtn2, new LinearLayout.LayoutParams(
                                                                      LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                      LinearLayout.LayoutParams.WRAP_CONTENT));
            
        }
        
        // WebView
        _webView = new WebView( _activity );
        _webView.getSettings().setJavaScriptEnabled(true);
        this.addView(_webView, new LinearLayout.LayoutParams(
                                                             LinearLayout.LayoutParams.FILL_PARENT,
                                                             LinearLayout.LayoutParams.FILL_PARENT));
        
        // Page events go to an FwWebViewClient built with the interface passed to the constructor,
        // which is the activity in UnisonActivity.
        _webViewClient = new FwWebViewClient(_webViewInterface);
        _webView.setWebViewClient( _webViewClient );
        
        // The panel starts hidden; UnisonActivity forwards Back through pushBackKey only while the
        // panel is VISIBLE.
        this.hide();

    }
    
    @Override
    public void onClick(View v) {
        
        // Close only hides the panel and leaves the loaded page in place, while reload reloads the
        // current page.
        if( v == _closeBtn2 )
        {
            hide();
        }
        else if ( v == _reloadBtn2 )
        {
            _webView.reload();
        }
        
    }
    
    @Override
    public void onPause()
    {
        // Forwards pause and resume to the inner WebView after the base class; both depend on
        // initialize having created _webView.
        super.onPause();
        
        _webView.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        _webView.onResume();
    }
}
