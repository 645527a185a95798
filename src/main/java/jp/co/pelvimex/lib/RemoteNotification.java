/*
 * Registers the device for push notifications with the NCMB mobile backend and keeps the resulting
 * token and installation object id in static fields. The static entry points only post a Message
 * with a CALLFUNC code to a shared Handler. Its handleMessage calls the matching instance method,
 * so the work runs on the thread that called initialize, in the order the messages were posted. An
 * instance must be constructed and initialize called before any static entry point is used.
 * initDev or initProd picks the key pair, and setUserId and setLanguage posted before
 * requestDeviceToken are in place when its callbacks store them.
 */
package jp.co.pelvimex.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nifty.cloud.mb.core.DoneCallback;
import com.nifty.cloud.mb.core.FindCallback;
import com.nifty.cloud.mb.core.NCMB;
import com.nifty.cloud.mb.core.NCMBException;
import com.nifty.cloud.mb.core.NCMBInstallation;
import com.nifty.cloud.mb.core.NCMBPush;
import com.nifty.cloud.mb.core.NCMBQuery;

import java.util.List;

public class RemoteNotification
{
	// 通知ID(Project number)
	private static final String APP_ID = "YOUR_GCM_SENDER_ID";
	private static final String MBAAS_APP_KEY_DEV = "YOUR_MBAAS_APP_KEY_DEV";
	private static final String MBAAS_CLIENT_KEY_DEV = "YOUR_MBAAS_CLIENT_KEY_DEV";
	private static final String MBAAS_APP_KEY_PROD = "YOUR_MBAAS_APP_KEY_PROD";
	private static final String MBAAS_CLIENT_KEY_PROD = "YOUR_MBAAS_CLIENT_KEY_PROD";
	
	/**
	 * Holds the first constructed instance; requestDeviceToken does nothing while this is null,
	 * for example after release.
	 */
	private static RemoteNotification _instance = null;
	
	/**
	 * Overwritten by every constructor call, so initDev and initProd use the most recently
	 * supplied context.
	 */
	private static Context _context = null;
	/**
	 * Stays empty until a registration id has been fetched; staticGetDeviceToken returns it as is.
	 */
	private static String _registerId = "";
	private static int _userId = 0;
	private static String _language = "";
	/**
	 * Stays empty until an installation save succeeds or a duplicate is resolved by lookup.
	 */
	private static String _mbaasObjectId = "";
	private static Class _mainActivityClass = null;
	
	protected static Handler _messageHandler = null;
	
	public RemoteNotification(Context context)
	{
		_context = context;
		if(_instance == null)
		{
			_instance = this;
		}
	}
	
	public void initialize(Class mainActivityClass_)
	{
		_mainActivityClass = mainActivityClass_;
		createMessageHandler();
	}
	
	/**
	 * Clears the handler, context and instance, but leaves the cached token, object id, user id
	 * and language as they are; a new instance and initialize are needed before posting again.
	 */
	public void release()
	{
		_messageHandler = null;
		_context = null;
		_instance = null;
		_mainActivityClass = null;
	}
	
	protected void createMessageHandler()
	{
		// A Handler built without a Looper binds to the calling thread's Looper, so that thread
		// must have one, and all posted calls run there one at a time.
		_messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case CALLFUNC_REQUEST_DEVICE_TOKEN:
						requestDeviceToken();
						break;
					case CALLFUNC_SET_USER_ID:
						// Unboxes the Integer that staticSetUserId packed into obj.
						setUserId((Integer)msg.obj);
						break;
					case CALLFUNC_INIT_DEV:
						initDev();
						break;
					case CALLFUNC_INIT_PROD:
						initProd();
						break;
					case CALLFUNC_DELETE_DEVICE_TOKEN:
						deleteDeviceToken();
						break;
					case CALLFUNC_SET_LANGUAGE:
						setLanguage((String)msg.obj);
						break;
				}
			}
		};
	}
	
	public void trackAppOpened(Intent i)
	{
		Log.d("RemoteNotification", "trackAppOpened");
		
		if( i != null )
		{
			NCMBPush.trackAppOpened(i);
		}
	}

	public void requestDeviceToken()
	{
		Log.d("RemoteNotification", "requestDeviceToken");
		
		if (_instance == null)
		{
			Log.d("RemoteNotification", "instance is null.");
			return;
		}

		final NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
		// Fetches the registration id asynchronously; the nested callbacks read _userId and
		// _language when they fire, not when this method was called.
		installation.getRegistrationIdInBackground(APP_ID, new DoneCallback(){
			public void done(NCMBException e) {
				if(e == null){
					_registerId = installation.getDeviceToken();
					// save user_id and language
					installation.put("user_id", _userId);
					installation.put("lang", _language);
					// Save the installation
					installation.saveInBackground(new DoneCallback(){
						public void done(NCMBException e){
							// The object is received normally when you saved it.
							if(e == null){
								_mbaasObjectId = installation.getObjectId(); 
								Log.d("RemoteNotification", "Device registered, success 1 : " + _mbaasObjectId);
							}
							// Saving an already registered deviceToken fails with a duplicate error
							else if("E409001".equals(e.getCode())){
								// Duplicate object is search from the device token
								NCMBQuery<NCMBInstallation> objQuery = NCMBInstallation.getQuery();
								objQuery.whereEqualTo("deviceToken",installation.getDeviceToken());
								objQuery.findInBackground(new FindCallback<NCMBInstallation>(){
									public void done(List<NCMBInstallation> objects,NCMBException e){
										// Stops quietly when the lookup fails or finds nothing,
										// leaving _mbaasObjectId unchanged.
										if(e != null || objects == null || objects.isEmpty()){
											if(e != null){
												e.printStackTrace();
											}
											return;
										}
										// The first object Id for installation
										String objectId = objects.get(0).getObjectId();
										// Set the object Id
										installation.setObjectId(objectId);
										// Overwrite again
										installation.put("user_id", _userId);
										installation.put("lang", _language);
										// This time, it returns using the installation object and overwrites
										installation.saveInBackground();
										// Recorded right away, without waiting for the second
										// save, which has no callback.
										_mbaasObjectId = objectId;
										Log.d("RemoteNotification", "Device registered, success 2 : " + _mbaasObjectId);
									}
								});
							}
							else{
								// If an error occurred, here 
								e.printStackTrace();
							}
						}
					});
					
				}else{
					// If an error occurred
					e.printStackTrace();
				}
			}
		});
	}

	public void setUserId(int userId_)
	{
		Log.d("RemoteNotification", "setUserId");
		
		_userId = userId_;
	}
	
	public void setLanguage(String language_)
	{
		Log.d("RemoteNotification", "setLanguage");
		
		_language = language_;
	}
	
	public void initDev()
	{
		Log.d("RemoteNotification", "initDev");
		
		// app_key, client_key initialize dev.
		NCMB.initialize(_context, MBAAS_APP_KEY_DEV, MBAAS_CLIENT_KEY_DEV);
	}

	public void initProd()
	{
		Log.d("RemoteNotification", "initProd");
		
		// app_key, client_key initialize prod.
		NCMB.initialize(_context, MBAAS_APP_KEY_PROD, MBAAS_CLIENT_KEY_PROD);
	}
	
	public void deleteDeviceToken()
	{
		Log.d("RemoteNotification", "deleteDeviceToken");
		
		NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
		
		try
		{
			// Runs synchronously on the handler's thread; on failure it only logs, and _registerId
			// and _mbaasObjectId are not cleared in either case.
			installation.delete();
		}
		catch (NCMBException e)
		{
			Log.d("RemoteNotification", "staticDeleteDeviceToken exception");
			e.printStackTrace();
		}
	}
	
	public static void staticRequestDeviceToken()
	{
		Log.d("RemoteNotification", "staticRequestDeviceToken");
		
		// Posting rather than calling directly starts the registration after any messages already
		// queued, such as an init or setUserId.
		Message msg = new Message();
		msg.what = CALLFUNC_REQUEST_DEVICE_TOKEN;
		_messageHandler.sendMessage(msg);
	}
	
	public static String staticGetDeviceToken()
	{
		Log.d("RemoteNotification", "staticGetDeviceToken");
		
		// Read directly without posting, so this returns empty until the registration callback has
		// run.
		return _registerId;
	}
	
	public static void staticSetUserId(int userId_)
	{
		Log.d("RemoteNotification", "staticSetUserId");
				
		Message msg = new Message();
		msg.what = CALLFUNC_SET_USER_ID;
		// Boxed because Message.obj holds an Object; handleMessage casts it back.
		msg.obj = new Integer(userId_);
		_messageHandler.sendMessage(msg);
	}
	
	public static void staticSetLanguage(String language_)
	{
		Log.d("RemoteNotification", "staticSetLanguage");
			
		Message msg = new Message();
		msg.what = CALLFUNC_SET_LANGUAGE;
		msg.obj = language_;
		_messageHandler.sendMessage(msg);
	}	
	
	public static String staticGetMbaasObjectId()
	{
		Log.d("RemoteNotification", "staticGetMbaasObjectId");
		
		return _mbaasObjectId;
	}
	
	public static void staticInitDev()
	{
		Log.d("RemoteNotification", "staticInitDev");
		
		Message msg = new Message();
		msg.what = CALLFUNC_INIT_DEV;
		_messageHandler.sendMessage(msg);
	}
	
	public static void staticInitProd()
	{
		Log.d("RemoteNotification", "staticInitProd");
		
		Message msg = new Message();
		msg.what = CALLFUNC_INIT_PROD;
		_messageHandler.sendMessage(msg);
	}
	
	public static void staticDeleteDeviceToken()
	{
		Log.d("RemoteNotification", "staticDeleteDeviceToken");
		
		Message msg = new Message();
		msg.what = CALLFUNC_DELETE_DEVICE_TOKEN;
		_messageHandler.sendMessage(msg);
	}
	
	/**
	 * Message codes matched in handleMessage; each value must stay distinct.
	 */
	protected static final int CALLFUNC_REQUEST_DEVICE_TOKEN = 0;
	protected static final int CALLFUNC_GET_DEVICE_TOKEN = 1;
	protected static final int CALLFUNC_SET_USER_ID = 2;
	protected static final int CALLFUNC_GET_MBAAS_OBJECT_ID = 3;
	protected static final int CALLFUNC_INIT_DEV = 4;
	protected static final int CALLFUNC_INIT_PROD = 5;
	protected static final int CALLFUNC_DELETE_DEVICE_TOKEN = 6;
	protected static final int CALLFUNC_SET_LANGUAGE = 7;
}
