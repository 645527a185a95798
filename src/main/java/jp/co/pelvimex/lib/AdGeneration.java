/*
 * Wraps the VAMP ad library so callers can load an ad, show it and get the outcome back through
 * native callbacks. The constructor builds the VAMP instance, attaches both listeners and creates
 * a Handler. The static entry points post messages to that Handler, which calls the instance
 * methods on the Handler's thread. onReceive shows the ad at once, and failure, completion and
 * close events are wrapped in Runnables and handed to the interface's runGLThreadFromAdGeneration.
 * _messageHandler is static, so static calls reach the most recently constructed instance.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jp.supership.vamp.AdvancedListener;
import jp.supership.vamp.VAMP;
import jp.supership.vamp.VAMPError;
import jp.supership.vamp.VAMPListener;

/**
 * AdGenerationのbinding<br>
 * VAMPのインターフェース生成クラス<br>
 * staticから取得された引数を元にインスタンスを呼び出す
 * 
 */
public class AdGeneration
{
	public static final String VAMP_AD_ID = "YOUR_VAMP_AD_ID";	// VAMPの広告ID
	
	private static final String TAG = "ADGen";
	
	private static Activity					_activity = null;
	private static AdGenerationInterface 	_adGenerationInterface = null;
	private VAMP							_vamp = null;
	
	/**
	 * 初期化
	 * @param activity 広告を表示するActivity
	 * @param adGenerationInterface 結果の返信インターフェース
	 */
	public AdGeneration(Activity activity, AdGenerationInterface adGenerationInterface)
	{
		_activity = activity;
		_adGenerationInterface = adGenerationInterface;
		
		// Both listeners are attached before the Handler exists, so any load requested through the
		// static path already reports to them.
		_vamp = VAMP.getVampInstance(_activity, VAMP_AD_ID);
		_vamp.setVAMPListener(new AdListener());
		_vamp.setAdvancedListner(new AdvListener());
        
        // The Handler is bound to the thread running this constructor, so that thread needs a
        // Looper. It replaces any earlier Handler, so the static methods reach only this instance.
        createMessageHandler();
	}
	
	/**
	 * 開放処理
	 */
	public void release()
	{
		// After this, _vamp is null, so load, show and the mode setters only log and return.
		// _messageHandler is also null, so the static methods throw NullPointerException until a
		// new instance is built.
		_activity = null;
		_vamp = null;
		_messageHandler = null;
	}
	
	/**
	 * 各種リスナ処理（VAMP用）
	 */
    private class AdvListener implements AdvancedListener
    {
        @Override
        public void onLoadStart(String arg0, String arg1) 
        {
            Log.d(TAG, "onLoadStart("+arg1+")");
        }

        @Override
        public void onLoadResult(String arg0, boolean arg1, String arg2, String arg3) 
        {
            Log.d(TAG, "onLoadResult("+arg2+"/"+arg3+")");
        }
    }
    
    /**
     * 各種リスナ処理（VAMP用）
     */
	private class AdListener implements VAMPListener
	{
        @Override
        public void onReceive(String arg0, String arg1) 
        {
            Log.d(TAG, "onReceive("+arg1+")");
            // A received ad is shown immediately, with no separate ready check between load and
            // show.
            showAdGeneration();
        }

        @Override
        public void onFailedToLoad(VAMPError arg0, String arg1) 
        {
            Log.e(TAG, "onFailedToLoad() "+arg0);
			// String.valueOf gives text even for a null error object, and the final local lets the
			// Runnable capture it.
			final String msg = String.valueOf(arg0);
			// Native code is not called on the listener's thread. The call is wrapped in a
			// Runnable and handed to the interface, with RESULT_CODE_FAIL (0) and the error text.
			_adGenerationInterface.runGLThreadFromAdGeneration(new Runnable()
			{
				@Override
				public void run()
				{
					onCompleteAdGenerationCallback(RESULT_CODE_FAIL, msg);
				}
			});
        }

        @Override
        public void onFailedToShow(VAMPError arg0, String arg1) 
        {
            Log.e(TAG, "onFailedToShow() "+arg0);
            final String msg = String.valueOf(arg0);
            _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable()
            {
                @Override
                public void run()
                {
                    onCompleteAdGenerationCallback(RESULT_CODE_FAIL, msg);
                }
            });
        }

        @Override
        public void onOpen(String arg0, String arg1) 
        {
            Log.d(TAG, "onOpen("+arg1+")");
        }

        @Override
        public void onComplete(String arg0, String arg1) 
        {
            Log.d(TAG, "onComplete("+arg1+")");
			_adGenerationInterface.runGLThreadFromAdGeneration(new Runnable()
			{
				@Override
				public void run()
				{
					// Completion reports RESULT_CODE_COMPLETE (1) with an empty message, and
					// onClose later sends its own separate callback.
					onCompleteAdGenerationCallback(RESULT_CODE_COMPLETE, "");
				}
			});
		}

        @Override
        public void onClose(String arg0, String arg1, boolean arg2) 
        {
            Log.d(TAG, "onClose("+arg1+", Click:"+arg2+")");
			// The click flag is only logged, so native code learns only that the ad closed.
			_adGenerationInterface.runGLThreadFromAdGeneration(new Runnable()
			{
				@Override
				public void run()
				{
					onCloseAdGenerationCallback();
				}
			});
        }

        @Override
        public void onExpired(String arg0) 
        {
            Log.d(TAG, "onExpired("+arg0+")");
        }
	}
	
	
    /**
     * メッセージを受け取る処理
     */
    protected static Handler _messageHandler;
    protected static final int CALLFUNC_AD_LOAD      = 1;
    protected static final int CALLFUNC_SET_TEST     = 2;
    protected static final int CALLFUNC_SET_DEBUG    = 3;
    
    /**
     * メッセージ受取・コールバック用コントローラー
     */
	protected void createMessageHandler() 
	{
		// Each case turns msg.obj back into arguments. The mode cases compare it with
		// Boolean.TRUE, which matches the flag autoboxed by the static senders, so false gives
		// false. Unknown what values are ignored.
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
					case CALLFUNC_AD_LOAD:
						loadAdGeneration();
						break;
					case CALLFUNC_SET_TEST:
						setTestMode(msg.obj.equals(Boolean.TRUE));
						break;
                    case CALLFUNC_SET_DEBUG:
                    	setDebugMode(msg.obj.equals(Boolean.TRUE));
                    	break;
				}
			}
		};
	}
	
	/**
	 * AdGenerationをロードするmethod
	 */
	public void loadAdGeneration()
	{
		if (_vamp == null)
		{
			Log.d(TAG, "VAMP instance is null.");
			return;
		}
		
		Log.d(TAG, "Not ready, VAMP load start");			
		_vamp.load();
	}
	
	/**
	 * AdGenerationを表示するmethod
	 */
	public void showAdGeneration()
	{
		if (_vamp == null)
		{
			Log.d(TAG, "instance is null.");
			return;
		}
		
		Log.d(TAG, "show start");			
		_vamp.show();
	}
	
	/**
	 * AdGenerationのテストモード変更用mathod
	 * @param flg テストモードのTrue/False
	 */
	public void setTestMode(boolean flg)
	{
		if (_vamp == null)
		{
			Log.d(TAG, "instance is null.");
			return;
		}
		
		// The instance check only gates the call; the mode itself is set through the static VAMP
		// method.
		VAMP.setTestMode(flg);
	}

	/**
	 * AdGenerationのデバッグモード変更用mathod
	 * @param flg デバッグモードのTrue/False
	 */
	public void setDebugMode(boolean flg)
	{
		if (_vamp == null)
		{
			Log.d(TAG, "instance is null.");
			return;
		}
		
		VAMP.setDebugMode(flg);
	}

	/**
	 * staticを経由して呼び出される
	 * AdGenerationのload
	 */
    public static void staticLoadAdGeneration()
    {
        // Posting the message, rather than calling loadAdGeneration directly, moves the load onto
        // the Handler's thread whichever thread calls this.
        Message msg = new Message();
        msg.what = CALLFUNC_AD_LOAD;
        _messageHandler.sendMessage(msg);
    }

    /**
     * staticを経由して呼び出される
     * AdGenerationのテストモードの変更
     * @param flg テストモードのtrue/false
     */
    public static void staticSetTestMode(boolean flg)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_TEST;
        msg.obj = flg;
        _messageHandler.sendMessage(msg);
    }

    /**
     * staticを経由して呼び出される
     * AdGenerationのデバッグモードの変更
     * @param flg デバッグモードのtrue/false
     */
    public static void staticSetDebugMode(boolean flg)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_DEBUG;
        msg.obj = flg;
        _messageHandler.sendMessage(msg);
    }

    /**
     * Both are implemented in native code. status is RESULT_CODE_FAIL or RESULT_CODE_COMPLETE, and
     * msg holds the error text or is empty.
     */
    public static native void onCompleteAdGenerationCallback(int status, String msg);
    public static native void onCloseAdGenerationCallback();
    protected static final int RESULT_CODE_FAIL = 0;
    protected static final int RESULT_CODE_COMPLETE = 1;
}
