/*
 * Stores one string per key as a UTF-8 file under the package's directory on external storage, and
 * tells native code on the GL thread whether the storage permission was granted. Reads and writes
 * run on the caller's thread and report failure only to the log; a failed read returns null, as a
 * missing key does.
 */
package jp.co.pelvimex.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps strings in files on external storage, one file a key, so that they outlast a reinstall of
 * the app. Writing there needs WRITE_EXTERNAL_STORAGE, which initialize asks for.
 */
public class PermanentStorage
{
	public PermanentStorage(Activity activity_, PermanentStorageInterface permanentStorageInterface_)
	{
		_activity = activity_;
		_permanentStorageInterface = permanentStorageInterface_;
	}
	
	public void initialize()
	{
		if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		}
	}
	
	public void release()
	{
		_activity = null;
		_permanentStorageInterface = null;
	}
	
	public void setBinaryStringForKey(String value_, String key_)
	{
		File file = getFile(key_);
		// Creates the package directory, and any directories named inside the key, before the file
		// is opened; the write then replaces the whole file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(value_.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			Log.d("PermanentStorage", "setBinaryStringForKey failed : " + key_);
			e.printStackTrace();
		}
	}
	
	// Null when nothing is stored under the key.
	public String getBinaryStringForKey(String key_)
	{
		File file = getFile(key_);
		if (!file.exists())
		{
			// A file that exists but is empty gives an empty string, not null.
			return null;
		}
		try (FileInputStream in = new FileInputStream(file))
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int length = in.read(buffer); length != -1; length = in.read(buffer))
			{
				bytes.write(buffer, 0, length);
			}
			// Decoding once at the end, not per 4096-byte chunk, keeps a multi-byte character
			// split across two reads intact.
			return bytes.toString("UTF-8");
		}
		catch (IOException e)
		{
			Log.d("PermanentStorage", "getBinaryStringForKey failed : " + key_);
			e.printStackTrace();
			return null;
		}
	}
	
	public void onRequestPermissionsResult(int requestCode_, String[] permissions_, int[] grantResults_)
	{
		// Only reports the answer; nothing in this class depends on it, and an empty grantResults
		// counts as denied.
		final boolean granted = (grantResults_.length > 0) && (grantResults_[0] == PackageManager.PERMISSION_GRANTED);
		_permanentStorageInterface.runGLThreadFromPermanentStorage(new Runnable(){
			public void run(){
				onPermissionCallback(granted);
			}
		});
	}
	
	protected File getFile(String key_)
	{
		// Example: key KEY gives <external storage>/<package name>/KEY.
		return new File(new File(Environment.getExternalStorageDirectory(), _activity.getPackageName()), key_);
	}
	
	//send callback to c++
	public static native void onPermissionCallback(boolean granted_);
	
	protected Activity _activity;
	protected PermanentStorageInterface _permanentStorageInterface;
	
	// UnisonActivity routes the result of this request code back here.
	public static final int PERMISSION_REQUEST_CODE = 40679789;
}
