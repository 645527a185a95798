/*
 * Bridges Tapjoy user ids and placement requests to native code. The static entry points post a
 * Message to a Handler created in the constructor, which calls setUserId or requestPlacement on
 * the thread that built the object. Requested placements report back to this object as their
 * listener. Each listener callback hands a Runnable to the supplied TapjoyIntegrationInterface, so
 * the native onCallback receives an event name, key and value on the GL thread.
 */
package jp.co.pelvimex.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyIntegration implements TJConnectListener, TJPlacementListener
{
	public TapjoyIntegration(Context context_, TapjoyIntegrationInterface tapjoyIntegrationInterface_)
	{
		// Set by any construction; release does not reset it, so isFunctionEnabled stays true
		// afterwards.
		_tapjoyEnable = true;
		
		_context = context_;
		_tapjoyIntegrationInterface = tapjoyIntegrationInterface_;
		// Kept statically so that requestPlacement registers this object as the listener of each
		// placement it creates.
		_placementListener = this;
		
		createMessageHandler();
	}
	
	public void release()
	{
		_context = null;
		_messageHandler = null;
		_placementListener = null;
	}
	
	protected void createMessageHandler()
	{
		_messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case CALLFUNC_USER_ID:
						setUserId((String) msg.obj);
						break;
					case CALLFUNC_REQUEST_PLACEMENT:
						requestPlacement((String) msg.obj);
						break;
				}
			}
		};
	}
	
	public static boolean isFunctionEnabled()
	{
		return _tapjoyEnable;
	}
	
	public static boolean isConnected()
	{
		return  Tapjoy.isConnected();
	}
	
	public void setUserId(String userId_)
	{
		Tapjoy.setUserID(userId_);
	}
	
	public void requestPlacement(String placementName_)
	{
		// A new placement is built on each request; its events arrive at the listener methods
		// below.
		TJPlacement tjPlacement = new TJPlacement(_context, placementName_, _placementListener);
		tjPlacement.requestContent();
	}
	
	public static void staticSetUserId(String userId_)
	{
		Message msg = new Message();	
		msg.what = CALLFUNC_USER_ID;
		msg.obj = userId_;
		_messageHandler.sendMessage(msg);
	}	
	
	/**
	 * The placement name travels in obj and is cast back to String in handleMessage.
	 */
	public static void staticRequestPlacement(String placementName_)
	{
		Message msg = new Message();
		msg.what = CALLFUNC_REQUEST_PLACEMENT;
		msg.obj = placementName_;
		_messageHandler.sendMessage(msg);
	}
	
	/**
	 * Tapjoy Connect Listener
	 */
	public void onConnectFailure()
	{	
		// Events that carry no data pass empty key and value strings.
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
            public void run(){
            	onCallback("onConnectFailure", "", "");
            }
		});
	
	}
	public void onConnectSuccess()
	{	
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
            public void run(){
            	onCallback("onConnectSuccess", "", "");
            }
		});
	}
	
	
	
	/**
	 * Tapjoy Placement Listener
	 */
	
	// コンテンツが閉じられたとき
	public void onContentDismiss(TJPlacement placement_)
	{	
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	onCallback("onContentDismiss", "", "");
	        }
		});
	}
	
	// Placementのコンテンツが提示準備できたとき、表示する
	public void onContentReady(TJPlacement placement_)
	{
		// Shows the content only if the placement still reports it ready, then reports
		// onContentReady either way.
		if(placement_.isContentReady())
		{
			placement_.showContent();
		}
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	onCallback("onContentReady", "", "");
	        }
		});
	}

	
	// コンテンツが表示されたとき
	public void onContentShow(TJPlacement placement_)
	{	
		 _tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
		        public void run(){
		        	onCallback("onContentShow", "", "");
		        }
		 });
	}
	
	// 購入リクエストを受けたとき
	public void onPurchaseRequest(TJPlacement placement_, TJActionRequest request_, final String productId_)
	{
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	onCallback("onPurchaseRequest", "productId", productId_);
	        }
		});
	}
	
	// Pass the error message to native code on request failure
	public void onRequestFailure(TJPlacement placement_, final TJError error_)
	{
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	// error_.message is read when the Runnable runs on the GL thread, not when the
	        	// failure arrives.
	        	onCallback("onRequestFailure", "errorMessage", error_.message);
	        }
		});
	}

	// リクエストが正常に完了したとき
	public void onRequestSuccess(TJPlacement placement_)
	{
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	onCallback("onRequestSuccess", "", "");
	        }
		});
	}
	
	// リワードリクエストを受けたとき
	public void onRewardRequest(TJPlacement placement_, TJActionRequest request_, final String itemId_, final int quantity_)
	{
		_tapjoyIntegrationInterface.runGLThreadFromTapjoyIntegration(new Runnable(){
	        public void run(){
	        	// itemId and quantity are joined with a colon, e.g. "gem" and 5 give "gem:5".
	        	onCallback("onRewardRequest", "itemId:quantity", itemId_ + ":" + quantity_);
	        }
		});
	}
	
	//send callback to c++
	public static native void onCallback(String event_, String key_, String value_);
	
	/**
	 * Static, so each new instance replaces the context, handler and listener of earlier ones.
	 */
	protected static Context _context = null;
	protected static Handler _messageHandler = null;
	protected static TJPlacementListener _placementListener = null;
	
	protected TapjoyIntegrationInterface _tapjoyIntegrationInterface;
	
	//tapjoy利用ON/OFFフラグ
	protected static boolean _tapjoyEnable = false;
	
	/**
	 * Codes dispatched in handleMessage; each value must stay distinct.
	 */
	protected static final int CALLFUNC_USER_ID = 0;
	protected static final int CALLFUNC_REQUEST_PLACEMENT = 1;
	
}
