/*
 * Delivers GPS locations to native code while the activity is in the foreground. initialize asks
 * for fine location if it is missing; the activity's onResume and onPause start and stop updates,
 * and a granted permission result starts them at once. Each location and each permission result is
 * posted through the interface to run on the GL thread.
 */
package jp.co.pelvimex.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Receives location updates while the activity is in the foreground and hands each new location
 * (latitude, longitude) to native code on the GL thread.
 */
public class LocationService implements LocationListener
{
	public LocationService(Activity activity_, LocationServiceInterface locationServiceInterface_)
	{
		_activity = activity_;
		_locationServiceInterface = locationServiceInterface_;
	}
	
	public void initialize()
	{
		if (!isPermitted())
		{
			ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
		}
	}
	
	public void release()
	{
		// Runs before _activity is cleared, since getLocationManager reads it.
		stopUpdates();
		_activity = null;
		_locationServiceInterface = null;
	}
	
	public void onResume()
	{
		if (isPermitted())
		{
			startUpdates();
		}
	}
	
	public void onPause()
	{
		stopUpdates();
	}
	
	public void onRequestPermissionsResult(int requestCode_, String[] permissions_, int[] grantResults_)
	{
		// An empty grantResults, as when the request is cancelled, counts as denied; only the
		// first entry is read because only fine location is requested.
		final boolean granted = (grantResults_.length > 0) && (grantResults_[0] == PackageManager.PERMISSION_GRANTED);
		if (granted)
		{
			startUpdates();
		}
		// Native code hears the outcome whether granted or not.
		_locationServiceInterface.runGLThreadFromLocationService(new Runnable(){
			public void run(){
				onPermissionCallback(granted);
			}
		});
	}
	
	protected boolean isPermitted()
	{
		return ContextCompat.checkSelfPermission(_activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	protected void startUpdates()
	{
		// Callers check isPermitted or a grant first, because asking for GPS updates without the
		// permission throws SecurityException; updates are asked for no more often than every 10
		// 000 ms and 10 m of movement.
		getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
	}
	
	protected void stopUpdates()
	{
		getLocationManager().removeUpdates(this);
	}
	
	protected LocationManager getLocationManager()
	{
		return (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Location Listener
	 */
	public void onLocationChanged(Location location_)
	{
		// Coordinates are read here on the listener's thread and copied into finals for the
		// GL-thread Runnable.
		final double latitude = location_.getLatitude();
		final double longitude = location_.getLongitude();
		_locationServiceInterface.runGLThreadFromLocationService(new Runnable(){
			public void run(){
				onLocationCallback(latitude, longitude);
			}
		});
	}
	
	// Abstract in LocationListener before API 30.
	public void onStatusChanged(String provider_, int status_, Bundle extras_)
	{
	}
	
	public void onProviderEnabled(String provider_)
	{
	}
	
	public void onProviderDisabled(String provider_)
	{
	}
	
	//send callback to c++
	public static native void onLocationCallback(double latitude_, double longitude_);
	public static native void onPermissionCallback(boolean granted_);
	
	protected Activity _activity;
	protected LocationServiceInterface _locationServiceInterface;
	
	// UnisonActivity routes the result of this request code back here.
	public static final int PERMISSION_REQUEST_CODE = 15291445;
	protected static final long MIN_TIME_MS = 10000;
	protected static final float MIN_DISTANCE_M = 10.0f;
}
