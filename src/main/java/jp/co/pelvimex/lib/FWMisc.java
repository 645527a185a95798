package jp.co.pelvimex.lib;

import android.app.Activity;

/**
 * Hands miscellaneous events, such as the URL that brought the app back from a browser, to native
 * code. The caller runs callOnBrowserCallback on the GL thread.
 */
public class FWMisc
{
	public FWMisc(Activity activity_, FWMiscInterface miscInterface_)
	{
		_activity = activity_;
		_miscInterface = miscInterface_;
	}
	
	public void release()
	{
		_activity = null;
		_miscInterface = null;
	}
	
	public void callOnBrowserCallback(String url_)
	{
		onBrowserCallback(url_);
	}
	
	//send callback to c++
	public static native void onBrowserCallback(String url_);
	
	protected Activity _activity;
	protected FWMiscInterface _miscInterface;
}
