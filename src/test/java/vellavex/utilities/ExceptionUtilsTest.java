/*
 * Tests the exception helpers: walking a cause chain, rethrowing the cause of an
 * InvocationTargetException, and printing an ignored exception to System.err only when the
 * LogIgnoredExceptions system property is set. The second test swaps System.err for an in-memory
 * buffer around a single Exceptions.ignore call and restores it afterwards.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExceptionUtilsTest
{
	@Test
	void causalChainAndRethrow()
	{
		IOException root = new IOException("root");
		IllegalStateException top = new IllegalStateException("top", root);
		// The chain runs from the given throwable down through its causes, so the outer message
		// comes first.
		assertEquals("top,root", ExceptionUtils.causalChain(top).map(Throwable::getMessage).collect(Collectors.joining(",")));
		assertTrue(ExceptionUtils.hasCause(top, IOException.class));
		assertFalse(ExceptionUtils.hasCause(top, NumberFormatException.class));
		assertTrue(ExceptionUtils.printStackTrace(top).contains("Caused by: java.io.IOException: root"));

		IllegalArgumentException unchecked = new IllegalArgumentException();
		// An unchecked cause is expected to be rethrown as the very same object, not wrapped.
		assertSame(unchecked, assertThrows(IllegalArgumentException.class,
			() -> ExceptionUtils.extractAndRethrowCauseOfInvocationTargetException(new InvocationTargetException(unchecked))));
		// A checked cause is expected to come back wrapped in a RuntimeException whose cause is
		// that exact exception.
		RuntimeException wrapped = assertThrows(RuntimeException.class,
			() -> ExceptionUtils.extractAndRethrowCauseOfInvocationTargetException(new InvocationTargetException(root)));
		assertSame(root, wrapped.getCause());
		// When there is no cause, the InvocationTargetException itself is expected as the cause of
		// the RuntimeException.
		InvocationTargetException noCause = new InvocationTargetException(null);
		assertSame(noCause, assertThrows(RuntimeException.class,
			() -> ExceptionUtils.extractAndRethrowCauseOfInvocationTargetException(noCause)).getCause());
	}

	@Test
	void ignoredExceptionIsLoggedOnlyWhenAskedFor()
	{
		// Without the property the ignored exception leaves System.err empty; with it set to true
		// the same call writes the log line.
		assertEquals("", errorOutputOfIgnore());
		try (SystemPropertyAutoClosable property = new SystemPropertyAutoClosable("LogIgnoredExceptions", true))
		{
			assertTrue(errorOutputOfIgnore().contains("Logging exception which is usually ignored"));
		}
	}

	private static String errorOutputOfIgnore()
	{
		PrintStream original = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try
		{
			Exceptions.ignore(new NumberFormatException("ignored"));
		}
		finally
		{
			// Restoring in finally keeps System.err on the real stream even if ignore throws.
			System.setErr(original);
		}
		return buffer.toString();
	}
}
