/*
 * Hosts the game's cocos2d-x activity and connects the native engine to a set of Android helper
 * objects. onCreate builds each helper, some only when their enable flag is true, and onDestroy
 * releases each non-null helper and clears its field. The start, stop, pause, resume,
 * activity-result and permission callbacks are forwarded to whichever helpers exist. Work that
 * helpers raise on UI or system threads comes back through the runGLThreadFrom* methods and is
 * queued on the GL thread with runOnGLThread, as are URIs from onNewIntent. A broadcast receiver,
 * registered at the end of onCreate and unregistered in onDestroy, passes the results of a
 * finished video post to native code.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.GameHelper;
import com.kayac.lobi.sdk.LobiCore;
import com.smrtbeat.SmartBeat;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

import jp.co.pelvimex.lib.FWMisc;
import jp.co.pelvimex.lib.FWMiscInterface;
import jp.co.pelvimex.lib.FWMovie;
import jp.co.pelvimex.lib.FWMovieInterface;
import jp.co.pelvimex.lib.FWPlayServices;
import jp.co.pelvimex.lib.FWPurchaseGooglePlay;
import jp.co.pelvimex.lib.FWPurchaseGooglePlayInterface;
import jp.co.pelvimex.lib.LocationService;
import jp.co.pelvimex.lib.LocationServiceInterface;
import jp.co.pelvimex.lib.PermanentStorage;
import jp.co.pelvimex.lib.PermanentStorageInterface;
import jp.co.pelvimex.lib.RemoteNotification;
import jp.co.pelvimex.lib.TapjoyIntegration;
import jp.co.pelvimex.lib.TapjoyIntegrationInterface;
import jp.co.pelvimex.lib.cricketaudio.FWCricketAudio;
import jp.co.pelvimex.webview.FwWebViewInterface;
import jp.co.gartazo.unison.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class UnisonActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener, FwWebViewInterface, FWMovieInterface, FWPurchaseGooglePlayInterface, LocationServiceInterface, RunGLThreadInterface, TapjoyIntegrationInterface, FWMiscInterface, ActivityCompat.OnRequestPermissionsResultCallback, PermanentStorageInterface {

    /**
     * Holds the last ACTION_VIEW URI delivered to onNewIntent; the URI from the launching intent
     * in onCreate is not stored here.
     */
    Uri _uri;
    public native void setActivity();
    
    //MobileAppTrackingの広告主IDとコンバージョンキー
    public static final String MobileAppTraking_AdvertiserId = "YOUR_MAT_ADVERTISER_ID";
    public static final String MobileAppTraking_ConversionKey = "YOUR_MAT_CONVERSION_KEY";

    // 消費型の課金アイテムID
    protected static final String[] CONSUME_ITEM_IDS = {"unison_jp_gem_110", "unison_jp_gem_120", "unison_jp_gem_130",
            "unison_jp_gem_140", "unison_jp_gem_150", "unison_jp_gem_160", "unison_jp_gem_170", "unison_jp_gem_5000",
            "unison_jp_gem_2015_120", "unison_jp_gem_2015_360", "unison_jp_gem_2015_480", "unison_jp_gem_2015_1200",
            "unison_jp_gem_2015_2200", "unison_jp_gem_2015_3000", "unison_jp_gem_2015_4600", "unison_jp_gem_2015_8800"};

    /**
     * Most switches gate whether a helper is built in onCreate, and a false value leaves its field
     * null so the null checks in the other callbacks skip it; _facebookEnable is instead tested
     * directly before every Facebook call.
     */
    boolean _matEnable                      = true;
    boolean _playServicesEnable             = true;     // Google Play Services接続
    boolean _purchaseEnable                 = true;     // Google Play決済を使うか
    boolean _facebookEnable                 = true;    // facebook使用
    boolean _mbaasEnable                    = true;     // Mobile Backendを使うか
    boolean _locationEnable                 = true;     // 位置情報を使うか
    boolean _tapjoyEnable                   = true;     // Tapjoy連携するか

    public static final String TapjoyConnectKey = "YOUR_TAPJOY_SDK_KEY";
    boolean _tapjoyDebug                    = false;   // Tapjoy デバッグ用ログを出すか

    boolean _ckAudioEnable                  = true;     // ＣｒＩｃｋｅｔ Audio使用

    /**
     * Helpers built in onCreate and released in onDestroy; _webView, _misc, _localNotification,
     * _movie, _permanentStorage and _localPush are built unconditionally, the others depend on
     * their switch.
     */
    UnisonWebView _webView      = null;
    FWMisc _misc                = null;
    FWPlayServices _playServices = null;
    LocalNotification _localNotification = null;
    FWMovie _movie = null;
    FWPurchaseGooglePlay _purchaseGooglePlay = null;
    MatHelper _matHelper = null;
    LocationService _locationService = null;
    PermanentStorage _permanentStorage = null;
    RemoteNotification _remoteNotification = null;
    LocalPush _localPush = null;
    TapjoyIntegration _tapjoyIntegration = null;

    /**
     * Implemented in native code; it receives the extras keys of the post-video broadcast and a
     * parallel array of 1/0 flags at the same indices.
     */
    static public native void onFinishCallback(Object[] shareList, int[] resultList);

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    BroadcastReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if ( _matEnable == true )
        {
            _matHelper = new MatHelper(this, MobileAppTraking_AdvertiserId, MobileAppTraking_ConversionKey);
        }

        // 背景画像
        mBgView.setImageResource(R.raw.common_bg_back);
        mBgView.setScaleType(ImageView.ScaleType.FIT_XY);

        // WebView
        _webView = new UnisonWebView(this, this);
        _webView.initialize();
        mFrameLayout.addView(_webView);

        if ( _ckAudioEnable == true )
        {
            // ＣｒＩｉｃｋｅｔ　Ａｕｄｉｏの初期化処理
            FWCricketAudio.init(this.getApplicationContext());
        }

        _misc = new FWMisc(this, this);

        if ( _playServicesEnable == true )
        {
            // Google Play Servicesに接続
            _playServices = new FWPlayServices(this, this);
        }

        _localNotification = new LocalNotification();
        _localNotification.initialize(this);

        // ムービー再生
        _movie = new FWMovie(this, this);
        _movie.initialize( getWindowManager().getDefaultDisplay() );
        mFrameLayout.addView(_movie);
        
        // Ｓｍａｒｔ Ｂｅａｔへユーザ区別のため保存したＩＤをセット
        // パーマネントストレージ
        _permanentStorage = new PermanentStorage(this, this);
        _permanentStorage.initialize();
        String str = _permanentStorage.getBinaryStringForKey("D_USER_ID");
        if ((str != null) && !str.isEmpty())
            SmartBeat.setUserId(str);
        
        if (_purchaseEnable == true )
        {
            // Google Play決済(ＩＡＰ）の初期化
            _purchaseGooglePlay = new FWPurchaseGooglePlay(this, this);
            // Starts billing with the consumable ID list; onActivityResult later gives this object
            // the first chance at every activity result.
            _purchaseGooglePlay.start(8286, CONSUME_ITEM_IDS);
        }

        if (_mbaasEnable == true )
        {
            // GooglePlayServices が使えるか確認
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if( result == ConnectionResult.SUCCESS )
            {
                Log.d("PlayServices", "This device is supported.");
                _remoteNotification = new RemoteNotification(this);
                _remoteNotification.initialize( UnisonActivity.class );
                _remoteNotification.initProd();
                _remoteNotification.trackAppOpened( getIntent() );
            }
            else
            {
                Log.d("PlayServices", "This device is not supported.");
            }
        }
        
        // Lobi初期化
        LobiCore.setup(getContext());

        if (_locationEnable == true )
        {
            // 位置情報
            _locationService = new LocationService(this, this);
            _locationService.initialize();
        }

        _localPush = new LocalPush();
        _localPush.initialize(this);

        // AndroidMenifestで指定したスキーマが呼ばれた時のサンプル
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri!=null)
            {
                // スキーマを判別してブラウザから呼ばれたか、リモートプッシュから呼ばれたかの判別をするため、一応保持しておく
                String urlSchema = uri.toString();
                int index = urlSchema.indexOf("://");
                if (-1 < index)
                {
                    String schemaStr = urlSchema.substring(0, index);
                    _permanentStorage.setBinaryStringForKey(urlSchema, schemaStr);
                }
            }
        }

        // Connection results go to _tapjoyIntegration as the listener, and debug logging follows
        // _tapjoyDebug, which is false here.
        if (_tapjoyEnable==true) {
            _tapjoyIntegration = new TapjoyIntegration(this, this);
            // Tapjoy サーバーに接続する
            Tapjoy.connect(this.getContext(), TapjoyConnectKey, null, _tapjoyIntegration);
            // Tapjoy デバッグ用の設定
            Tapjoy.setDebugEnabled(_tapjoyDebug);
        }
        
        // Listens for the broadcast sent when the video-posting activity finishes.
        IntentFilter filter = new IntentFilter("com.kayac.lobi.libnakamap.rec.ACTION_FINISH_POST_VIDEO_ACTIVITY");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // extrasのキーと真偽値(0/1)を配列にしてネイティブ側へ渡す
                ArrayList<String> strArray = new ArrayList<String>();
                ArrayList<Integer> boolArray = new ArrayList<Integer>();
                Bundle extra = intent.getExtras();
                // A broadcast without extras becomes an empty bundle, so native code receives two
                // empty arrays.
                if (extra == null) {
                    extra = new Bundle();
                }
                
                for (String key : extra.keySet()) {
                    strArray.add(key);
                    // getBoolean yields false for a key whose value is not a boolean, so such keys
                    // map to 0. For example, extras {posted=true, shared=false} give keys [posted,
                    // shared] and flags [1, 0], in keySet order.
                    boolean b = extra.getBoolean(key);
                    int bi;
                    if (b) {
                        bi = 1;
                    } else {
                        bi = 0;
                    }
                    boolArray.add(bi);
                    Log.d("RECEIVER",key+" : "+extra.getBoolean(key)+" : "+bi);
                }

                // Unboxes the list into an int[] to match the native signature, while
                // strArray.toArray() yields the Object[] that onFinishCallback takes.
                int[] resultList = new int[boolArray.size()];
                
                for(int i = 0; i < boolArray.size(); i++){
                    resultList[i] = boolArray.get(i);
                }
                
                UnisonActivity.onFinishCallback(strArray.toArray(), resultList);
            }
        };

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        // Releases and nulls each helper that exists; helpers disabled by a switch are null and
        // are skipped.
        super.onDestroy();
        
        if (null != _webView) {
            _webView.release();
            _webView = null;
        }

        if (null != _misc) {
            _misc.release();
            _misc = null;
        }
        
        if (null != _playServices) {
            _playServices.release();
            _playServices = null;
        }

        if (null != _localNotification) {
            _localNotification.release();
            _localNotification = null;
        }
        
        if (null != _movie) {
            _movie.release();
            _movie = null;
        }
        
        if (null != _purchaseGooglePlay) {
            _purchaseGooglePlay.release();
            _purchaseGooglePlay = null;
        }
        
        if (_matHelper != null) {
            _matHelper.release();
            _matHelper = null;
        }

        if (_permanentStorage != null) {
            _permanentStorage.release();
            _permanentStorage = null;
        }

        if ( _remoteNotification != null)
        {
            _remoteNotification.release();
            _remoteNotification = null;
        }
        
        if (_locationService != null) {
            _locationService.release();
            _locationService = null;
        }

        if (_localPush != null) {
            _localPush.release();
            _localPush = null;
        }

        if ( _tapjoyIntegration != null )
        {
            _tapjoyIntegration.release();
            _tapjoyIntegration = null;
        }

        // Balances registerReceiver in onCreate and runs after all helpers are released.
        unregisterReceiver(receiver);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Handles the scheme the same way as onCreate. In addition, the URI is kept in _uri, and
        // the full string is queued on the GL thread to FWMisc.callOnBrowserCallback; urlSchema is
        // final so that the Runnable can capture it.
        if (Intent.ACTION_VIEW.equals(action)) {
            _uri = intent.getData();
            if (_uri!= null)
            {
                Log.d("onNewIntent", "URI= "+_uri.toString());

                // スキーマを判別してブラウザから呼ばれたか、リモートプッシュから呼ばれたかの判別をするため、一応保持しておく
                final String urlSchema = _uri.toString();
                int index = urlSchema.indexOf("://");
                if (-1 < index)
                {
                    String schemaStr = urlSchema.substring(0, index);
                    _permanentStorage.setBinaryStringForKey(urlSchema, schemaStr);
                }

                // ブラウザから戻ってきたURIをGLスレッドで通知する
                runOnGLThread(new Runnable () {
                    @Override
                    public void run() {
                        _misc.callOnBrowserCallback(urlSchema);
                    }
                });
            }
        }
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests a config with 16 depth bits and 8 stencil bits; the Facebook plugin receives
        // this surface view only when _facebookEnable is true.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // stencil bufferを作成する
        glSurfaceView.setEGLConfigChooser(
         new ConfigChooser(5, 6, 5, 0, 
            /*depth,*/ 16, 
            /*stencil*/ 8));

        if( _facebookEnable == true ) {
            PluginWrapper.init(this);
            PluginWrapper.setGLSurfaceView(glSurfaceView);
            FacebookWrapper.onCreate(this);
        }
        return glSurfaceView;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The purchase helper gets the first chance at every result, and when it returns true the
        // result is consumed before super, Play Services or Facebook see it. When purchases are
        // disabled the field is null, so every result takes the else branch.
        if( null != _purchaseGooglePlay && _purchaseGooglePlay.handleActivityResult(requestCode, resultCode, data) ) {        // Gempayの結果か？
            // 課金側で処理済み
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);

            if( _playServices != null )
            {
                _playServices.onActivityResult(requestCode, resultCode, data);
            }

            if (_facebookEnable==true) {
                FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
            }
        }
        
        return;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled: the web panel receives it through pushBackKey when
        // it is VISIBLE, otherwise the press is dropped. Other keys return false without calling
        // super.
        boolean eaten = false;
        
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if (_webView.getVisibility() == View.VISIBLE) {
                _webView.pushBackKey();
            }
            eaten = true;
        }
        
        return eaten;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Play Services get onStart after super.onStart here, and onStop before super.onStop
        // below.
        if( (_playServices != null) ) {
            _playServices.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        if( (_playServices != null) ) {
            _playServices.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // _webView and _movie are created unconditionally in onCreate and are paused here without
        // a null check; SmartBeat is notified last.
        _webView.onPause();
        _movie.onPause();

        if (_locationService != null) {
            _locationService.onPause();
        }
        // スマートビートに一時停止を通知
        SmartBeat.notifyOnPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        _movie.onResume();
        _webView.onResume();

        // On each resume, referral sources are re-read and a session is recorded with the tracking
        // helper when it exists.
        if (_matHelper != null) {
            _matHelper.setReferralSources(this);
            _matHelper.measureSession();
        }

        if (_locationService != null) {
            _locationService.onResume();
        }
        
        // スマートビートに再開を通知
        SmartBeat.notifyOnResume(this);
    }

    // GameHelperListener
    @Override
    public void onSignInSucceeded() {
        Log.d("PlayServices", "onSignInSucceeded");
    }

    @Override
    public void onSignInFailed() {
        Log.d("PlayServices", "onSignInFailed");
    }
    
    /**
     * Each runGLThreadFrom* method below is the callback of one helper interface and forwards the
     * Runnable to runOnGLThread, which queues it for the GL thread.
     */
    @Override
    public void runGLThreadFromWebView(Runnable runnable) {
        runOnGLThread(runnable);
    }
    @Override
    public void runGLThreadFromMovie(Runnable runnable) {
        runOnGLThread(runnable);
    }
    @Override
    public void runGLThreadFromPurchaseGooglePlay(Runnable runnable) {
        runOnGLThread(runnable);
    }
    @Override
    public void runGLThreadFromLocationService(Runnable runnable) {
        runOnGLThread(runnable);
    }

    @Override
    public void runGLThreadFromTapjoyIntegration(Runnable runnable) {
        runOnGLThread(runnable);
    }
    
    @Override
    public void runGLThreadFromMisc(Runnable runnable) {
        runOnGLThread(runnable);
    }
    
    @Override
    public void runGLThread(Runnable runnable) {
        runOnGLThread(runnable);
    }
    @Override
    public void runGLThreadFromPermanentStorage(Runnable runnable) {
        runOnGLThread(runnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_facebookEnable==true) {
            // Facebook state is saved only under the same switch that initialized the plugin in
            // onCreateView.
            FacebookWrapper.onSaveInstanceState(outState);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes permission results by request code to the location or storage helper; other codes
        // are ignored.
        if ( LocationService.PERMISSION_REQUEST_CODE == requestCode )
        {
            if ( _locationService != null )
            {
                _locationService.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        else if ( PermanentStorage.PERMISSION_REQUEST_CODE == requestCode )
        {
            if ( _permanentStorage != null )
            {
                _permanentStorage.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
