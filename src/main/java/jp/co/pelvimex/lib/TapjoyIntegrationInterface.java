/*
 * Lets TapjoyIntegration hand Runnables to the host's GL thread.
 */
package jp.co.pelvimex.lib;

public interface TapjoyIntegrationInterface
{
	public void runGLThreadFromTapjoyIntegration(Runnable runnable_);
}
