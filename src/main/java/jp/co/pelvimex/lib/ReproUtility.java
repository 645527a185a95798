/*
 * Routes Repro calls made through static entry points onto the thread of a Handler created by the
 * constructor. Each static method wraps its arguments in an Object[] and posts it with a CALLFUNC
 * code. The Handler unpacks the array and calls the matching instance method, which calls the
 * static Repro API directly. User profile values arrive as strings and a type code decides whether
 * they become an ID, string, int, double or date. No other state is kept, so release only clears
 * the Handler.
 */
package jp.co.pelvimex.lib;

import android.os.Handler;
import android.os.Message;

import io.repro.android.Repro;
import io.repro.android.tracking.PurchaseProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Reproの計測用binding<br>
 * 計測用ライブラリ生成クラス<br>
 * staticから取得された引数を元にインスタンスを呼び出す
 */
public class ReproUtility
{
    /**
     * 初期化
     */
    public ReproUtility()
    {
        createMessageHandler();
    }

    /**
     * 破棄処理
     */
    public void release()
    {
        // After this, every static entry point throws NullPointerException until a new instance is
        // constructed.
        _messageHandler = null;
    }

	/**
	 * ユーザー情報のタイプ
	 */
    protected static final int TYPE_USER_PROFILE_USER_ID   = 0;
    protected static final int TYPE_USER_PROFILE_STRING    = 1;
    protected static final int TYPE_USER_PROFILE_INT       = 2;
    protected static final int TYPE_USER_PROFILE_DOUBLE    = 3;
    protected static final int TYPE_USER_PROFILE_DATE      = 4;

	/**
	 * 処理用コントローラ
	 */
    protected static final int CALLFUNC_TRACK_EVENT            = 0;
    protected static final int CALLFUNC_TRACK_EVENT_WITH_PARAM = 1;
    protected static final int CALLFUNC_TRACK_PURCHASE         = 2;
    protected static final int CALLFUNC_SET_USER_PROFILE       = 3;

	/**
	 * メッセージを受け取る処理
	 */
    protected static Handler _messageHandler;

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
            	// msg.obj is cast to Object[] before the switch for every message, which is why
            	// each static sender wraps its arguments in an array.
            	Object[] obj = (Object[])msg.obj;
                switch (msg.what)
                {
                    case CALLFUNC_SET_USER_PROFILE:
                    {
                    	// The type code was autoboxed to Integer when it was packed, so this cast
                    	// and unboxing recover the int.
                    	setUserProfile((Integer)obj[0], (String)obj[1], (String)obj[2]);
                    }
                    break;
                    
                    case CALLFUNC_TRACK_EVENT:
                    {
                    	trackEvent((String)obj[0]);
                    }
                    break;
                    
                    case CALLFUNC_TRACK_EVENT_WITH_PARAM:
                    {
                    	trackEventWithParam((String)obj[0], (String)obj[1], (String)obj[2]);
                    }
                    break;
                    
                    case CALLFUNC_TRACK_PURCHASE:
                    {
                    	trackPurchase((String)obj[0], (String)obj[1], (String)obj[2]);
                    }
                    break;
                }
            }
        };
    }

    /**
     * ReproのUserProfileにパラメータをセット
     * @param type ユーザーデータのタイプ
     * @param key ユーザーデータのキー
     * @param value ユーザーデータの値
     */
    public void setUserProfile(int type, String key, String value)
    {
        // Codes 0 to 4 choose the conversion. Any other code matches no case, so nothing is sent.
        switch (type)
        {
            case TYPE_USER_PROFILE_USER_ID:
                // The key is ignored for the user ID type; only value is used.
                Repro.setUserID(value);
                break;

            case TYPE_USER_PROFILE_STRING:
                Repro.setStringUserProfile(key, value);
                break;

            case TYPE_USER_PROFILE_INT:
                // parseInt here and parseDouble below throw NumberFormatException for text such as
                // "12a", and nothing in this method catches it.
                Repro.setIntUserProfile(key, Integer.parseInt(value));
                break;

            case TYPE_USER_PROFILE_DOUBLE:
                Repro.setDoubleUserProfile(key, Double.parseDouble(value));
                break;

            case TYPE_USER_PROFILE_DATE:
                try
                {
                    // value must match this pattern, with a four-digit year, slash-separated date
                    // and 24-hour time, read in the default time zone. Text that fails to parse is
                    // skipped silently and no profile is set.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Repro.setDateUserProfile(key, sdf.parse(value));
                } catch (ParseException ex) {}
                break;
        }
    }

    /**
     * Reproに各種イベントを送る
     * @param eventName イベント名
     */
    public void trackEvent(final String eventName)
    {
        Repro.track(eventName);
    }

    /**
     * Reproに各種任意イベントを送る
     * @param eventName イベント名
     * @param keyName イベントのキー
     * @param value イベントの値
     */
    public void trackEventWithParam(final String eventName, final String keyName, final String value)
    {
        // The anonymous HashMap subclass fills a one-entry map, so each call sends exactly one
        // parameter, keyName mapped to value.
        Repro.track(eventName, new HashMap<String, Object>()
        {{
            put(keyName, value);
        }});
    }

    /**
     * Reproに各種購入イベントを送る
     * @param contentId コンテンツID（個別ID）
     * @param price 商品価格
     * @param contentName 商品名
     */
    public void trackPurchase(String contentId, String price, String contentName)
    {
        PurchaseProperties purchaseProperties = new PurchaseProperties();
        purchaseProperties.setContentName(contentName);

        // The price text is parsed to a double, so "120" becomes 120.0, and the currency is always
        // JPY whatever the caller passes.
        Repro.trackPurchase(contentId, Double.parseDouble(price), "JPY", purchaseProperties);
    }

    /**
     * Reproに各種ユーザー情報を送る(staticからのコール用）
     * @param type ユーザーデータのタイプ
     * @param key ユーザーデータのキー
     * @param value ユーザーデータの値
     */
    public static void staticSetUserProfile(int type, String key, String value)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_USER_PROFILE;
        msg.obj = new Object[]{type, key, value};
        _messageHandler.sendMessage(msg);
    }
    
    /**
     * Reproに各種イベントを送る(staticからのコール用）
     * @param eventName イベント名
     */
    public static void staticTrackEvent(String eventName)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_TRACK_EVENT;
        // Only obj[0] is read for this message.
        msg.obj = new Object[]{eventName};
        _messageHandler.sendMessage(msg);
    }
    
    /**
     * Reproに各種任意イベントを送る(staticからのコール用）
     * @param eventName イベント名
     * @param keyName イベントのキー
     * @param value イベントの値
     */
    public static void staticTrackEventWithParam(String eventName, String keyName, String value)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_TRACK_EVENT_WITH_PARAM;
        msg.obj = new Object[]{eventName, keyName, value};
        _messageHandler.sendMessage(msg);
    }
    
    /**
     * Reproに購入イベントを送る(staticからのコール用）
     * @param contentId コンテンツID（個別ID）
     * @param price 商品価格 
     * @param contentName 商品名
     */
    public static void staticTrackPurchase(String contentId, String price, String contentName)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_TRACK_PURCHASE;
        msg.obj = new Object[]{contentId, price, contentName};
        _messageHandler.sendMessage(msg);
    }
}
