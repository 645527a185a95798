package jp.co.pelvimex.lib;

/**
 * Implementations must run the runnable on the GL thread, where native onCallback is invoked.
 */
public abstract interface TapjoyIntegrationInterface
{
	public abstract void runGLThreadFromTapjoyIntegration(Runnable runnable_);
}
