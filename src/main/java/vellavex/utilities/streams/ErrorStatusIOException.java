package vellavex.utilities.streams;

import java.io.IOException;

/**
 * Exception representing an error status from the server.
 * Thrown by input stream reading methods if the server puts an error instead of a chunk into the stream.
 */
public class ErrorStatusIOException extends IOException
{

   private static final long serialVersionUID = -3206599720412689626L;
   private final int         _errorCode;

   public ErrorStatusIOException(final int errorCode)
   {
      // Zero is accepted here. Only negative codes are rejected, because the wire form of a code
      // is its negation.
      if (errorCode < 0)
      {
         throw new IllegalArgumentException(
               "Error code must be a positive value, actual value is " + errorCode);
      }
      _errorCode = errorCode;
   }

   public int getErrorCode()
   {
      return _errorCode;
   }

}
