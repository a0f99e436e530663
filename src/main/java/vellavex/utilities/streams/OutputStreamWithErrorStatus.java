package vellavex.utilities.streams;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each write call as one chunk: a four-byte length, then the bytes. An error is written as
 * the negated code in place of a length.
 */
public class OutputStreamWithErrorStatus extends OutputStream
{
   /** Wrapped. */
   private final OutputStream _wrapped;
   /** Flag if the stream has been closed. */
   private boolean            _closed;

   /**
    * Creates a output stream. Text is send in chunks.
    *
    * @param out The supplied output stream. Must not be null.
    */
   public OutputStreamWithErrorStatus(final OutputStream out)
   {
      _wrapped = out;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void write(final int b) throws IOException
   {
      // We do not support sending single byte. To slow. Significant Overhead!
      throw new UnsupportedOperationException(
            "For performance reasons, writing a single byte is currently not allowed.");
   }

   /**
    * Written in place of a chunk header and flushed at once, so the reader sees the error without
    * waiting.
    */
   public void writeErrorIntoStream(final ErrorStatusIOException e) throws IOException
   {
      writeExceptionCode(e.getErrorCode());
      _wrapped.flush();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void write(final byte[] b, final int off, final int len) throws IOException
   {
      checkClosed();
      // The header must precede the data because the reader needs the length first. Writing zero
      // bytes throws, since a zero length is rejected.
      writeChunksize(len);
      _wrapped.write(b, off, len);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void flush() throws IOException
   {
      _wrapped.flush();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void close() throws IOException
   {
      _wrapped.close();
      _closed = true;
   }

   private void writeChunksize(final int size) throws IOException
   {
      if (size <= 0)
      {
         throw new IllegalArgumentException(
               "Chunk size must be positive. Actual value was " + size);
      }
      final byte[] sizeAsByte = StreamUtils.intToByteArray(size);
      _wrapped.write(sizeAsByte);
   }

   private void writeExceptionCode(final int code) throws IOException
   {
      // Zero is rejected because its negation would read as an empty chunk rather than an error.
      if (code <= 0)
      {
         throw new IllegalArgumentException(
               "Exception code must be positive. Actual value was " + code);
      }
      // Code 5 is written as -5, and the reader negates it back.
      final byte[] codeAsByteArray = StreamUtils.intToByteArray(-1 * code);
      _wrapped.write(codeAsByteArray);
   }

   /**
    * Checks if the stream is closed and throws.
    *
    * @throws IOException If closed.
    */
   private void checkClosed() throws IOException
   {
      if (_closed)
      {
         throw new IOException("Stream already closed");
      }
   }

}
