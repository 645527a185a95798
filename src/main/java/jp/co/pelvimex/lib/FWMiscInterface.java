package jp.co.pelvimex.lib;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public abstract interface FWMiscInterface
{
	public abstract void runGLThreadFromMisc(Runnable runnable_);
}
