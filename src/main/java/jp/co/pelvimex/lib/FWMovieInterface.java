package jp.co.pelvimex.lib;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public abstract interface FWMovieInterface
{
	public abstract void runGLThreadFromMovie(Runnable runnable_);
}
