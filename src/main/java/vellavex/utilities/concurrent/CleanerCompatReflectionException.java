/*
 * Unchecked exception with a message and cause, thrown by CleanerCompat when reflective buffer
 * cleaning fails.
 */
package vellavex.utilities.concurrent;

public final class CleanerCompatReflectionException extends RuntimeException
{
   private static final long serialVersionUID = 4280477715353107151L;

   public CleanerCompatReflectionException(String string, Exception exception)
   {
      super(string, exception);
   }
}
