/*
 * Sends app events and purchases to the Facebook SDK's AppEventsLogger. The constructor
 * initializes the SDK, marks the app active and creates a Handler. The static entry points post
 * messages to that Handler, which calls logEvent or logPurchase on its own thread. The stored
 * context is cast to Activity for every log, so the constructor must be given an Activity.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebookの計測用binding<br>
 * 計測用ライブラリ生成クラス<br>
 * staticから取得された引数を元にインスタンスを呼び出す
 * 
 */
public class Facebook 
{
	private static Context	_context = null;

	/**
	 * 初期化
	 * @param context Activityのcontext
	 */
	public Facebook(Context context)
	{
		_context = context;
		
		FacebookSdk.sdkInitialize(context);
		AppEventsLogger.activateApp(context);

		createMessageHandler();
	}
	
	/**
	 * 開放処理
	 */
	public void release()
	{
		_context = null;
		_messageHandler = null;
	}

	/**
	 * メッセージを受け取る処理
	 */
	protected static Handler _messageHandler;
	protected static final int CALLFUNC_LOG_EVENT = 0;
	protected static final int CALLFUNC_LOG_PURCHASE = 1;
	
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
				case CALLFUNC_LOG_EVENT:
				{
					logEvent((String)msg.obj);
				}
				break;
				case CALLFUNC_LOG_PURCHASE:
				{
					Object[] obj = (Object[])msg.obj;
					// Revenue crosses the static boundary as text and is parsed here, so a
					// non-numeric string throws NumberFormatException on the Handler's thread.
					logPurchase(Float.parseFloat((String)obj[0]), (String)obj[1]);
				}
				break;
				}
			}
		};
	}
		
	/**
	 * イベントログ関数
	 * @param eventName イベントの名前
	 */
	public void logEvent(String eventName)
	{
		AppEventsLogger.newLogger((Activity) _context).logEvent(eventName);
	}

	/**
	 * 購入ログ関数
	 * @param revenue 収益値
	 * @param currency ISO 4217のcurrency
	 */
	public void logPurchase(float revenue, String currency) 
	{
		// Going through Float.toString gives the short decimal form, so 1.99f becomes exactly 1.99
		// rather than the float's long binary expansion. An unknown currency code makes
		// Currency.getInstance throw IllegalArgumentException.
		AppEventsLogger.newLogger((Activity) _context).logPurchase(new BigDecimal(Float.toString(revenue)), Currency.getInstance(currency));
	}

	/**
	 * イベントログ(staticからのコール用）
	 * @param eventName イベントの名前
	 */
	public static void staticLogEvent(String eventName)
	{
		Message msg = new Message();
        msg.what = CALLFUNC_LOG_EVENT;
        msg.obj = eventName;
        _messageHandler.sendMessage(msg);
	}
	
	/**
	 * 購入ログ(staticからのコール用）
	 * @param revenue 収益値
	 * @param currency ISO 4217のcurrency
	 */
	public static void staticLogPurchase(String revenue, String currency) 
	{
		Message msg = new Message();
        msg.what = CALLFUNC_LOG_PURCHASE;
        msg.obj = new Object[]{revenue, currency};
        _messageHandler.sendMessage(msg);
	}
}
