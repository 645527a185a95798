/*
 * Forwards attribution and event tracking to the AppsFlyer SDK singleton. The constructor fetches
 * the singleton and creates a Handler. init must then be called with an Activity to initialize the
 * SDK, start tracking and send an opening event. The static entry points pack their arguments into
 * an Object[] and post it to the Handler, which calls the instance methods on its own thread.
 * Event values arrive as JSON text and are flattened into a map of string values before they are
 * sent.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppsFlyerの計測用binding<br>
 * 計測用ライブラリ生成クラス<br>
 * staticから取得された引数を元にインスタンスを呼び出す
 * 
 */
public class AppsFlyer implements AppsFlyerConversionListener
{
	public static final String appId = "YOUR_APP_ID"; 					// AppsFlyerのapp_id
	public static final String AppsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";	// AppsFlyerのデベロッパーID
	
	private static Context _context = null;
	private static AppsFlyerLib _appsFlyer = null;

	/**
	 * 初期化
	 * @param activity 計測を開始するActivity
	 */
	public void init(Activity activity)
	{
		// The constructor sets _appsFlyer, so this returns early only after release has cleared
		// it.
		if (_appsFlyer == null)
		{
			Log.d("AppsFlyer", "instance is null.");
			return;
		}

		// The application context is kept in a static field and used by every later trackEvent and
		// trackPurchase call, so tracking before init passes a null context.
		_context = activity.getApplicationContext();

		// init registers this object as the conversion listener, and its four callbacks at the end
		// of the class are empty.
		_appsFlyer.init(AppsFlyerDevKey, this, _context);
		_appsFlyer.sendDeepLinkData(activity);
		_appsFlyer.startTracking(activity.getApplication(), AppsFlyerDevKey);	// 計測開始

		Map<String, Object> eventValue = jsonStringToHashMap("");
		_appsFlyer.trackEvent(_context, "af_custom_opened", eventValue);
	}
	
	/**
	 * 開放処理
	 */
	public void release()
	{
		_context = null;
		_appsFlyer = null;
		_messageHandler = null;
	}
	
	/**
	 * 計測用ログにUserIDをセットする
	 * @param userID セットするUserID
	 */
	public void setUserId(String userID)
	{
		if (_appsFlyer == null)
		{
			Log.d("AppsFlyer", "instance is null.");
			return;
		}

		_appsFlyer.setCustomerUserId(userID);		
	}
	
	/**
	 * AppsFlyerのインスタンスを生成
	 */
	public AppsFlyer()
	{
		// The SDK instance is a library singleton, so it is fetched only when the field is null,
		// either at first construction or after release.
		if (_appsFlyer == null)
			_appsFlyer = AppsFlyerLib.getInstance();
		
		createMessageHandler();
	}

	/**
	 * メッセージを受け取る処理
	 */
	protected static Handler _messageHandler;
	protected static final int CALLFUNC_TRACK_EVENT = 0;
	protected static final int CALLFUNC_TRACK_PURCHASE = 1;
	
	/**
	 * メッセージ受取・コールバック用コントローラー
	 */
	protected void createMessageHandler() 
	{
		_messageHandler = new Handler()
		{
			/**
			 * 受信したメッセージをObjectから引数に変換してコールバックする
			 * @param msg 送られてきたメッセージパラメータ
			 */
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case CALLFUNC_TRACK_EVENT:
					{
						// obj[0] and obj[1] are the two strings packed by staticTrackEvent or
						// staticTrackPurchase. A message with any other what value is ignored.
						Object[] obj = (Object[])msg.obj;
						trackEvent((String)obj[0], (String)obj[1]);
					}
					break;
					case CALLFUNC_TRACK_PURCHASE:
					{
						Object[] obj = (Object[])msg.obj;
						trackPurchase((String)obj[0], (String)obj[1]);
					}
					break;
				}
			}
		};
	}
	
	/**
	 * イベント情報のログ
	 * @param eventName イベントの名前(key)
	 * @param value イベントの情報
	 */
	public void trackEvent(String eventName, String value)
	{
		if (_appsFlyer == null)
		{
			Log.d("AppsFlyer", "instance is null.");
			return;
		}

		// value is expected to be JSON object text such as {"stage":"3"}, and each entry becomes
		// one event parameter.
		Map<String, Object> eventValue = jsonStringToHashMap(value);
		_appsFlyer.trackEvent(_context, eventName, eventValue);
	}

	/**
	 * イベント情報のログ(staticから）
	 * @param eventName イベントの名前(key)
	 * @param value イベントの情報
	 */
	public static void staticTrackEvent(String eventName, String value)
	{
		Message msg = new Message();
        msg.what = CALLFUNC_TRACK_EVENT;
        msg.obj = new Object[]{eventName, value};
        _messageHandler.sendMessage(msg);
	}

	/**
	 * 購入情報のログ
	 * @param revenue 収益値
	 * @param value 通貨
	 */
	public void trackPurchase(String revenue, String value)
	{
		if (_appsFlyer == null)
		{
			Log.d("AppsFlyer", "instance is null.");
			return;
		}

		// Both values stay strings. For example, revenue "1.99" and value "USD" are sent under
		// af_revenue and af_currency in an af_purchase event.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", revenue);
		eventValue.put("af_currency", value);
		_appsFlyer.trackEvent(_context, "af_purchase", eventValue);	
	}

	/**
	 * 購入情報のログ(staticから）
	 * @param revenue 収益値
	 * @param value 通貨
	 */
	public static void staticTrackPurchase(String revenue, String value)
	{
		Message msg = new Message();
        msg.what = CALLFUNC_TRACK_PURCHASE;
        msg.obj = new Object[]{revenue, value};
        _messageHandler.sendMessage(msg);		
	}
	
	/**
	 * JSON(String)からHashMapにつめなおす
	 * @param jsonString 送られてきたjson
	 * @return 整形された配列（解析できない場合はnull）
	 */
	public static Map<String, Object> jsonStringToHashMap(String jsonString)
	{
		// Parse errors are swallowed and turned into null, so callers get either a complete map or
		// null, never a partial one.
		try {
			JSONObject jsonObject = toJsonObject(jsonString);
			Map<String, Object> resultMap = jsonToHashMap(jsonObject);

			return resultMap;
		}
		catch(JSONException e)
		{
		}
		
		return null;
	}
	
	/**
	 * Stringをjsonに変換
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject toJsonObject(String jsonString) throws JSONException 
	{
		return new JSONObject(jsonString);
	}

	/**
	 * json配列をHashMapにCastする
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> jsonToHashMap(JSONObject object) throws JSONException 
	{
	    Map<String, Object> map = new HashMap<String, Object>();

	    Iterator<String> keysItr = object.keys();
	    while(keysItr.hasNext()) 
	    {
	        String key = keysItr.next();
	        // getString turns non-string values into text, so {"level":3,"vip":true} yields "3"
	        // and "true". Nested objects or arrays become their JSON text.
	        map.put(key, object.getString(key));
	    }
	    return map;
	}

	/**
	 * Conversion and attribution results are accepted but not used.
	 */
	@Override
	public void onConversionDataSuccess(Map<String, Object> arg0) {}
	@Override
	public void onConversionDataFail(String arg0) {}
	@Override
	public void onAppOpenAttribution(Map<String, String> arg0) {}
	@Override
	public void onAttributionFailure(String arg0) {}
}
