package jp.co.pelvimex.webview;

/**
 * Implementations must run the runnable on the GL thread, where native callbacks are invoked.
 */
public interface FwWebViewInterface
{
	public void runGLThreadFromWebView(Runnable runnable_);
}
