package vellavex.log;

import java.io.PrintStream;
import java.text.MessageFormat;

import vellavex.log.handler.ErrorHandler;

/**
 * The program's logging: errors and warnings go to stderr, exceptions with their stack trace,
 * info texts to stdout. Patterns are {@link MessageFormat} patterns, formatted only when
 * arguments are given. Uses no Messages class, since their static initialisers call this class.
 */
public final class Log {

	private static final ErrorHandler ERROR_HANDLER = new ErrorHandler();

	private Log() {
	}

	public static ErrorHandler getErrorHandler() {
		return ERROR_HANDLER;
	}

	public static void logException(String message, Throwable exception, Object... arguments) {
		print(System.err, "ERROR", message, arguments);
		if (exception != null) {
			exception.printStackTrace(System.err);
		}
	}

	public static void logExceptionSilent(String message, Throwable exception) {
		print(System.err, "ERROR", message + (exception != null ? " (" + exception + ")" : ""));
	}

	public static void printInfoText(String message, Object... arguments) {
		print(System.out, "INFO", message, arguments);
	}

	public static void logInfoText(String message) {
		print(System.out, "INFO", message);
	}

	public static void errorMessage(String message, Object... arguments) {
		print(System.err, "ERROR", message, arguments);
		printThrowables(arguments);
	}

	public static void errorMessageWithStacktrace(boolean showDialog, String message, Object... arguments) {
		print(System.err, "ERROR", message, arguments);
		new Throwable("Stack trace").printStackTrace(System.err);
	}

	public static void warning(String message, Object... arguments) {
		print(System.err, "WARNING", message, arguments);
		printThrowables(arguments);
	}

	public static void trace(String message, Object... arguments) {
		print(System.out, "TRACE", message, arguments);
	}

	private static void printThrowables(Object... arguments) {
		if (arguments != null) {
			for (Object argument : arguments) {
				if (argument instanceof Throwable) {
					((Throwable) argument).printStackTrace(System.err);
				}
			}
		}
	}

	private static void print(PrintStream stream, String level, String message, Object... arguments) {
		String text = message;
		if (message != null && arguments != null && arguments.length > 0) {
			try {
				text = MessageFormat.format(message, arguments);
			} catch (IllegalArgumentException e) {
				// not a valid pattern: the message is printed as it is
			}
		}
		stream.println(level + ": " + text);
	}
}
