package org.cocos2dx.javascript;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public abstract interface RunGLThreadInterface
{
	public abstract void runGLThread(Runnable runnable_);
}
