package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.Intent;

import com.google.example.games.basegameutils.GameHelper;

/**
 * Signs in to Google Play Games through GameHelper; the activity passes its start, stop and
 * activity results on to it.
 */
public class FWPlayServices
{
	public FWPlayServices(Activity activity_, GameHelper.GameHelperListener listener_)
	{
		_gameHelper = new GameHelper(activity_, GameHelper.CLIENT_GAMES);
		_gameHelper.setup(listener_);
	}
	
	public void release()
	{
		_gameHelper = null;
	}
	
	public void onStart(Activity activity_)
	{
		_gameHelper.onStart(activity_);
	}
	
	public void onStop()
	{
		_gameHelper.onStop();
	}
	
	public void onActivityResult(int requestCode_, int resultCode_, Intent data_)
	{
		_gameHelper.onActivityResult(requestCode_, resultCode_, data_);
	}
	
	protected GameHelper _gameHelper;
}
