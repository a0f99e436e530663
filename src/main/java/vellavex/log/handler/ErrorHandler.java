package vellavex.log.handler;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * Knows where the program's log files lie and who called the logging.
 */
public class ErrorHandler {

	/**
	 * @return "\tat " and the first caller outside the logging and profiling classes, in the form
	 *         of a stack trace line: class.method(File:line)
	 */
	public static String getCallerString() {
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		StackTraceElement caller = stackTrace[stackTrace.length - 1];
		for (StackTraceElement element : stackTrace) {
			String className = element.getClassName();
			if (!className.startsWith("vellavex.log.") && !className.startsWith("vellavex.utilities.timing.")) {
				caller = element;
				break;
			}
		}
		return "\tat " + caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
				+ caller.getLineNumber() + ")";
	}

	/**
	 * @return the logs folder of the Eclipse instance location, or null when there is none
	 */
	public File getLogFileDirectory() {
		try {
			Location location = Platform.getInstanceLocation();
			URL url = location != null ? location.getURL() : null;
			return url != null ? new File(url.getPath(), "logs") : null;
		} catch (RuntimeException | LinkageError e) {
			// no running platform
			return null;
		}
	}
}
