/*
 * Sends analytics calls to FirebaseAnalytics from static entry points. The constructor keeps the
 * context, fetches the analytics instance once and creates a Handler. Each static method packs its
 * arguments into a message, and the Handler unpacks them and calls the matching instance method on
 * its own thread. Event parameters arrive as JSON text and are copied into a Bundle of strings.
 * After release, each instance method logs and returns, while the static methods find no Handler.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebaseの計測用binding<br>
 * 計測用ライブラリ生成クラス<br>
 * staticから取得された引数を元にインスタンスを呼び出す
 * 
 */
public class Firebase 
{
	private static Context	_context = null;
	private static FirebaseAnalytics _firebaseAnalytics = null;
	
	/**
	 * 初期化
	 * @param context Activityのcontext
	 */
	public Firebase(Context context)
	{
		_context = context;

		// The instance is fetched only when the field is null, so a later construction reuses it
		// unless release has cleared it.
		if (_firebaseAnalytics == null)
			_firebaseAnalytics = FirebaseAnalytics.getInstance(context);

		createMessageHandler();
	}
	
	/**
	 * 開放処理
	 */
	public void release()
	{
		_context = null;
		_firebaseAnalytics = null;
		_messageHandler = null;
	}
	
	/**
	 * メッセージを受け取る処理
	 */
	protected static Handler _messageHandler;
	protected static final int CALLFUNC_LOG_EVENT_WITH_NAME = 0;
	protected static final int CALLFUNC_SET_USER_ID = 1;
	protected static final int CALLFUNC_SET_USER_PROPERTY = 2;
	protected static final int CALLFUNC_SET_CURRENT_SCREEN = 3;

	
	/**
	 * メッセージ受取・コールバック用コントローラー
	 */
	protected void createMessageHandler() 
	{
		// Only CALLFUNC_SET_USER_ID carries a bare String; the other three carry a two-element
		// Object[] in parameter order. Unknown what values are ignored.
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
				case CALLFUNC_LOG_EVENT_WITH_NAME:
				{
					Object[] obj = (Object[])msg.obj;
					logEventWithName((String)obj[0], (String)obj[1]);
				}
				break;

				case CALLFUNC_SET_USER_ID:
				{
					setUserId((String)msg.obj);
				}
				break;
				
				case CALLFUNC_SET_USER_PROPERTY:
				{
					Object[] obj = (Object[])msg.obj;
					setUserProperty((String)obj[0], (String)obj[1]);
				}
				break;
				
				case CALLFUNC_SET_CURRENT_SCREEN:
				{
					Object[] obj = (Object[])msg.obj;
					setCurrentScreen((String)obj[0], (String)obj[1]);
				}
				break;
				}
			}
		};
	}
	
	/**
	 * イベント情報のログ
	 * @param eventName イベント名
	 * @param eventValuesJson イベント情報
	 */
	public void logEventWithName(String eventName, String eventValuesJson)
	{
		if (_firebaseAnalytics == null)
		{
			Log.d("Firebase", "instance is null.");
			return;
		}
		
        // jsonStringToBundle returns null for text that is not a JSON object, and that null is
        // passed straight to logEvent.
        Bundle bundle = jsonStringToBundle(eventValuesJson);
		_firebaseAnalytics.logEvent(eventName, bundle);
	}

	/**
	 * ユーザー情報のログ
	 * @param userID ユーザー情報
	 */
	public void setUserId(String userID)
	{
		if (_firebaseAnalytics == null)
		{
			Log.d("Firebase", "instance is null.");
			return;
		}
		_firebaseAnalytics.setUserId(userID);
	}
	
	/**
	 * ユーザーのプロパティ変更
	 * @param propertyName 変更先プロパティ
	 * @param propertyValue 変更後
	 */
	public void setUserProperty(String propertyName, String propertyValue)
	{
		if (_firebaseAnalytics == null)
		{
			Log.d("Firebase", "instance is null.");
			return;
		}
		_firebaseAnalytics.setUserProperty(propertyName, propertyValue);
	}
	
	/**
	 * Screenのログ
	 * @param screenName スクリーン名
	 * @param screenClass スクリーンクラス
	 */
	public void setCurrentScreen(String screenName, String screenClass)
	{
		if (_firebaseAnalytics == null)
		{
			Log.d("Firebase", "instance is null.");
			return;
		}
		// The stored context is cast to Activity, so the object given to the constructor must be
		// an Activity for screen logging.
		_firebaseAnalytics.setCurrentScreen((Activity) _context, screenName, screenClass);
	}

	/**
	 * イベント情報のログ(staticからのコール用）
	 * @param eventName イベント名
	 * @param eventValuesJson イベント情報
	 */
	public static void staticLogEventWithName(String eventName, String eventValuesJson)
	{
		Message msg = new Message();
        msg.what = CALLFUNC_LOG_EVENT_WITH_NAME;
        msg.obj = new Object[]{eventName, eventValuesJson};
        _messageHandler.sendMessage(msg);
	}

	/**
	 * ユーザー情報のログ(staticからのコール用）
	 * @param userID ユーザー情報
	 */
	public static void staticSetUserId(String userID)
	{
		// The user ID is the one payload sent as a bare String rather than an array, which matches
		// the cast in the Handler.
		Message msg = new Message();
        msg.what = CALLFUNC_SET_USER_ID;
        msg.obj = userID;
        _messageHandler.sendMessage(msg);
	}
	
	/**
	 * ユーザーのプロパティ変更(staticからのコール用）
	 * @param propertyName 変更先プロパティ
	 * @param propertyValue 変更後
	 */
	public static void staticSetUserProperty(String propertyName, String propertyValue)
	{
        Message msg = new Message();
        msg.what = CALLFUNC_SET_USER_PROPERTY;
        msg.obj = new Object[]{propertyName, propertyValue};
        _messageHandler.sendMessage(msg);
	}
	
	/**
	 * Screenのログ(staticからのコール用）
	 * @param screenName スクリーン名
	 * @param screenClass スクリーンクラス
	 */
	public static void staticSetCurrentScreen(String screenName, String screenClass)
	{
        Message msg = new Message();
        msg.what = CALLFUNC_SET_CURRENT_SCREEN;
        msg.obj = new Object[]{screenName, screenClass};
        _messageHandler.sendMessage(msg);
	}
	
	/**
	 * JSON(String)からBundleにつめなおす
	 * @param jsonString 送られてきたjson
	 * @return 整形された配列（解析できない場合はnull）
	 */
	public static Bundle jsonStringToBundle(String jsonString)
	{
		// Parse errors are swallowed, so callers get a complete Bundle or null, never a partial
		// one.
		try {
			JSONObject jsonObject = toJsonObject(jsonString);
			Bundle resultBundle = jsonToBundle(jsonObject);

	        return resultBundle;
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
	 * json配列をBundleにCastする
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Bundle jsonToBundle(JSONObject object) throws JSONException 
	{
	    Bundle bundle = new Bundle();

	    Iterator<String> keysItr = object.keys();
	    while(keysItr.hasNext()) 
	    {
	        String key = keysItr.next();
	        // Every value is stored with putString after getString turns it into text. For
	        // example, {"score":10} becomes key score with "10", so numeric parameters reach the
	        // analytics call as text.
	        bundle.putString(key, object.getString(key));
	    }
	    return bundle;
	}
}
