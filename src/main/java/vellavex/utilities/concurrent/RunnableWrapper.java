/*
 * Delegates run() to the Runnable given at construction, adding no behaviour itself.
 */
package vellavex.utilities.concurrent;

public class RunnableWrapper implements Runnable
{
	private Runnable _runnable;

	public RunnableWrapper(Runnable runnable)
	{
		_runnable = runnable;
	}

	@Override
	public void run()
	{
		_runnable.run();
	}
}
