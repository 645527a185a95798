package jp.co.pelvimex.lib.cricketaudio;

import android.content.Context;

import com.crickettechnology.audio.Ck;

/**
 * Initializes the Cricket Audio engine through its Java entry point; sounds are played from
 * native code.
 */
public class FWCricketAudio
{
	public static void init(Context context_)
	{
		Ck.init(context_);
	}
}
