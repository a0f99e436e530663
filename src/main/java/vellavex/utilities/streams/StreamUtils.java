package vellavex.utilities.streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class StreamUtils
{

   /**
    * Converts the given integer into a byte array of size 4.
    * The bytes represents the standard int value of Java.
    */
   public static byte[] intToByteArray(final int intValue)
   {
      // ByteBuffer is big-endian by default, so 258 becomes {0, 0, 1, 2}.
      return ByteBuffer.allocate(4).putInt(intValue).array();
   }

   /**
    * Interprets the first four bytes starting in index 0 as int value.
    *
    * @param byteArray
    * @return the int value described by the byte array
    */
   public static int intFromByteArray(final byte[] byteArray)
   {
      // Also big-endian, matching intToByteArray. Fewer than four bytes throw
      // BufferUnderflowException.
      return ByteBuffer.wrap(byteArray).getInt();
   }

   /**
    * Interprets the given input as chunked stream and extracts the concatenated chunks into the outuput.
    * Only normal chunks are supported. No error chunks.
    */
   public static byte[] getStreamContentWithoutChunks(final byte[] inputByteArray) throws IOException
   {
      final byte[] buffer = new byte[InputStreamWithErrorStatus.DEFAULT_BUFFER_SIZE];
      try (final InputStreamWithErrorStatus chunkedIn = new InputStreamWithErrorStatus(
            new ByteArrayInputStream(inputByteArray)))
      {
         try (ByteArrayOutputStream unchunked = new ByteArrayOutputStream())
         {
            int i;
            // An error chunk makes read throw ErrorStatusIOException, which propagates to the
            // caller.
            while ((i = chunkedIn.read(buffer)) != -1)
            {
               unchunked.write(buffer, 0, i);
            }
            unchunked.flush();
            return unchunked.toByteArray();
         }
      }
   }

}
