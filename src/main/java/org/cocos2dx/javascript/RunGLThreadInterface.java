package org.cocos2dx.javascript;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public interface RunGLThreadInterface
{
	public void runGLThread(Runnable runnable_);
}
