/*
 * Turns an IStatus tree into text. unfold lists the root message and then every descendant, and
 * getMessageToDisplay joins a message with its exception details.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;

public class MessageUnfolder {
	/**
	 * Unfolds a IStatus structure to a String representation.
	 *
	 * @param status the IStatus to unfold
	 * @return the unfolded message
	 */
	public static String unfold (final IStatus status) {
		StringBuilder builder = new StringBuilder ();

		builder.append (status.getMessage());
		builder.append(System.getProperty("line.separator"));
		recursivelyUnfoldStatus (status, builder, 0);

		return builder.toString();
	}

	private static void recursivelyUnfoldStatus (IStatus status, StringBuilder builder, int level) {
		// Depth of the children being printed: for root A with child B and grandchild C, the lines
		// read A, -B, --C.
		level++;

		for (IStatus child : status.getChildren()) {
			for (int i = 0; i < level; i++) {
				builder.append('-');
			}
			builder.append (child.getMessage());
			builder.append(System.getProperty("line.separator"));

			recursivelyUnfoldStatus(child, builder, level);
		}
	}

	public static String getMessageToDisplay (IStatus status) {
		String msg = status.getMessage();

		Throwable exception = status.getException();
		if (exception != null) {
			// NullPointerException texts are left out, both for the exception and for its direct
			// cause; deeper causes are never read.
			if(!(exception instanceof NullPointerException)){
				msg += "\n" + exception.getMessage();
			}
			Throwable cause = exception.getCause();
			if (cause != null && !(cause instanceof NullPointerException)){
				msg += "\n" + cause.getMessage();
			}
		}

		return msg;
	}
}
