/*
 * Swallows expected exceptions from a fixed set of types. Each overload forwards to handle, which
 * logs only when the LogIgnoredExceptions system property is set to true.
 */
package vellavex.utilities;

import vellavex.log.Log;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.time.format.DateTimeParseException;

import org.eclipse.core.runtime.OperationCanceledException;

public class Exceptions
{
	private static final String LOG_IGNORED_EXCEPTIONS = "LogIgnoredExceptions";

	private Exceptions()
	{}

	public static void ignore(NumberFormatException e)
	{
		handle(e);
	}

	public static void ignore(NoSuchMethodException e)
	{
		handle(e);
	}

	public static void ignore(ParseException e)
	{
		handle(e);
	}

	public static void ignore(MalformedURLException e)
	{
		handle(e);
	}

	public static void ignore(DateTimeParseException e)
	{
		handle(e);
	}

	public static void ignore(final OperationCanceledException e)
	{
		handle(e);
	}

	private static void handle(Exception e)
	{
		// Boolean.getBoolean reads a system property and is true only for the text "true" in any
		// case, so by default nothing is logged.
		if (Boolean.getBoolean(LOG_IGNORED_EXCEPTIONS))
		{
			Log.logException("Logging exception which is usually ignored", e);
		}
	}
}
