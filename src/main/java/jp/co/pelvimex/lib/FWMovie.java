package jp.co.pelvimex.lib;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The movie view over the game. It is sized to the display and stays hidden until a movie plays;
 * a movie playing when the activity pauses is resumed with it.
 */
public class FWMovie extends VideoView
{
	public FWMovie(Activity activity_, FWMovieInterface movieInterface_)
	{
		super(activity_);
		_activity = activity_;
		_movieInterface = movieInterface_;
	}
	
	public void initialize(Display display_)
	{
		Point size = new Point();
		display_.getSize(size);
		this.setLayoutParams(new FrameLayout.LayoutParams(size.x, size.y));
		this.setVisibility(View.INVISIBLE);
	}
	
	public void release()
	{
		stopPlayback();
		_activity = null;
		_movieInterface = null;
	}
	
	public void onPause()
	{
		_pausedWhilePlaying = isPlaying();
		if (_pausedWhilePlaying)
		{
			pause();
		}
	}
	
	public void onResume()
	{
		if (_pausedWhilePlaying)
		{
			start();
			_pausedWhilePlaying = false;
		}
	}
	
	protected Activity _activity;
	protected FWMovieInterface _movieInterface;
	protected boolean _pausedWhilePlaying = false;
}
