/*
 * Runs Google Play in-app purchases on behalf of native code. start records the request code and
 * the consumable product IDs and binds the billing service, and the connection callbacks set and
 * clear _billingService. handleActivityResult then judges a purchase result, consumes it through
 * the bound service when its product is consumable, and posts (result, productId) to the GL
 * thread. start must come before any result arrives, and a consume tried while the service is
 * unbound counts as a failed purchase.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Google Play in-app billing (version 3). The purchase flow's result comes back through the
 * activity; a bought consumable is consumed through the billing service, and the outcome
 * (result, productId) is handed to native code on the GL thread.
 */
public class FWPurchaseGooglePlay implements ServiceConnection
{
	public FWPurchaseGooglePlay(Activity activity_, FWPurchaseGooglePlayInterface purchaseGooglePlayInterface_)
	{
		_activity = activity_;
		_purchaseGooglePlayInterface = purchaseGooglePlayInterface_;
	}
	
	/**
	 * The bind is asynchronous, so _billingService stays null until onServiceConnected runs;
	 * consumeItemIds_ must not be null, since Arrays.asList throws on a null array.
	 */
	public void start(int requestCode_, String[] consumeItemIds_)
	{
		_requestCode = requestCode_;
		_consumeItemIds = Arrays.asList(consumeItemIds_);
		
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		_activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds the connection that start registered, so it expects start to have run.
	 */
	public void release()
	{
		_activity.unbindService(this);
		_billingService = null;
		_activity = null;
		_purchaseGooglePlayInterface = null;
	}
	
	/**
	 * False for any other request code. For its own, the outcome always reaches native code and
	 * the result is taken.
	 */
	public boolean handleActivityResult(int requestCode_, int resultCode_, Intent data_)
	{
		if (requestCode_ != _requestCode)
		{
			return false;
		}
		
		// These defaults are reported when the purchase is cancelled or its response code is not
		// OK; a missing RESPONSE_CODE reads as BILLING_RESPONSE_RESULT_ERROR and so fails.
		int result = RESULT_CODE_FAIL;
		String productId = "";
		if ((resultCode_ == Activity.RESULT_OK) && (data_ != null)
				&& (data_.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR) == BILLING_RESPONSE_RESULT_OK))
		{
			try
			{
				// If productId parses but purchaseToken is missing, the JSONException leaves
				// result at fail with productId already set, so native code gets (0, that id).
				JSONObject purchase = new JSONObject(data_.getStringExtra(INAPP_PURCHASE_DATA));
				productId = purchase.getString("productId");
				// Only consumables are consumed; any other product is bought for good.
				if (!_consumeItemIds.contains(productId) || consumePurchase(purchase.getString("purchaseToken")))
				{
					result = RESULT_CODE_SUCCESS;
				}
			}
			catch (JSONException e)
			{
				Log.d("FWPurchaseGooglePlay", "purchase data is broken.");
				e.printStackTrace();
			}
		}
		
		// Final copies for the anonymous Runnable, which runs later on the GL thread.
		final int resultCode = result;
		final String resultProductId = productId;
		_purchaseGooglePlayInterface.runGLThreadFromPurchaseGooglePlay(new Runnable(){
			public void run(){
				onPurchaseCallback(resultCode, resultProductId);
			}
		});
		return true;
	}
	
	protected boolean consumePurchase(String purchaseToken_)
	{
		if (_billingService == null)
		{
			Log.d("FWPurchaseGooglePlay", "billing service is not connected.");
			return false;
		}
		try
		{
			// Only a response of BILLING_RESPONSE_RESULT_OK counts; any other code or a
			// RemoteException makes the caller report failure while the purchase stays owned.
			return _billingService.consumePurchase(BILLING_API_VERSION, _activity.getPackageName(), purchaseToken_) == BILLING_RESPONSE_RESULT_OK;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Service Connection
	 */
	public void onServiceConnected(ComponentName name_, IBinder service_)
	{
		_billingService = IInAppBillingService.Stub.asInterface(service_);
	}
	
	public void onServiceDisconnected(ComponentName name_)
	{
		_billingService = null;
	}
	
	//send callback to c++
	public static native void onPurchaseCallback(int result_, String productId_);
	
	protected Activity _activity;
	protected FWPurchaseGooglePlayInterface _purchaseGooglePlayInterface;
	protected IInAppBillingService _billingService = null;
	protected int _requestCode;
	protected List<String> _consumeItemIds;
	
	protected static final int RESULT_CODE_FAIL = 0;
	protected static final int RESULT_CODE_SUCCESS = 1;
	
	protected static final int BILLING_API_VERSION = 3;
	protected static final int BILLING_RESPONSE_RESULT_OK = 0;
	protected static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	protected static final String RESPONSE_CODE = "RESPONSE_CODE";
	protected static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
}
