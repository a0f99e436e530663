/*
 * Calls the superclass run first, then the subclass hook ownRun; an exception from super.run skips
 * ownRun.
 */
package vellavex.utilities.concurrent;

public abstract class AbstractDecoratingRunnableWrapper extends RunnableWrapper
{
	public AbstractDecoratingRunnableWrapper(Runnable runnable)
	{
		super(runnable);
	}

	@Override
	public void run()
	{
		super.run();
		ownRun();
	}

	protected abstract void ownRun();

}
