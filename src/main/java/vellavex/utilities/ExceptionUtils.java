/*
 * Stateless helpers for throwables: walking a cause chain as a stream, testing that chain for a
 * cause type, rendering a stack trace as text, and unwrapping reflection wrappers.
 */
package vellavex.utilities;

import vellavex.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.stream.Stream;

public final class ExceptionUtils
{
	private ExceptionUtils()
	{}

	public static boolean hasCause(Throwable exception, Class<? extends Throwable> typeOfCause)
	{
		// The chain starts with the exception itself, so a matching top-level exception also
		// counts.
		return causalChain(exception).anyMatch(typeOfCause::isInstance);
	}

	public static Stream<Throwable> causalChain(Throwable throwable)
	{
		if (throwable == null)
		{
			return Stream.empty();
		}
		Throwable cause = throwable.getCause();
		// Recursion builds the stream with the outermost throwable first and stops when getCause
		// returns null; a null argument gives an empty stream.
		Stream<Throwable> causes = cause != null ? causalChain(cause) : Stream.empty();
		return Stream.concat(Stream.of(throwable), causes);
	}

	public static String printStackTrace(Throwable throwable)
	{
		if (throwable == null)
		{
			return "";
		}

		StringWriter stringWriter = new StringWriter();
		try (PrintWriter printWriter = new PrintWriter(stringWriter))
		{
			throwable.printStackTrace(printWriter);
			return stringWriter.toString();
		}
	}

	/**
	 * Logs the provided {@link InvocationTargetException} and rethrows its
	 * cause. Errors and runtime exceptions are rethrown as they are, other
	 * causes and a missing cause are wrapped in a {@link RuntimeException}.
	 */
	public static void extractAndRethrowCauseOfInvocationTargetException(
		InvocationTargetException wrapper)
	{
		Log.logException(wrapper.getMessage(), wrapper);
		Throwable originalCause = wrapper.getCause();
		if (originalCause == null)
		{
			throw new RuntimeException(wrapper);
		}
		// The method ends only by throwing. Unchecked causes pass through unchanged, so callers
		// see the same type a direct call would raise, while checked causes are wrapped.
		if (originalCause instanceof Error)
		{
			throw (Error)originalCause;
		}
		if (originalCause instanceof RuntimeException)
		{
			throw (RuntimeException)originalCause;
		}
		throw new RuntimeException(originalCause);
	}
}
