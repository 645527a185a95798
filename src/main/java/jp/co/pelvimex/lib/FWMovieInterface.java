package jp.co.pelvimex.lib;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public interface FWMovieInterface
{
	public void runGLThreadFromMovie(Runnable runnable_);
}
