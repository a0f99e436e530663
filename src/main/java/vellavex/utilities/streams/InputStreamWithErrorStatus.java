package vellavex.utilities.streams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream of chunks. Each chunk is a four-byte big-endian length followed by that many data
 * bytes. A negative length carries an error code instead of data.
 */
public class InputStreamWithErrorStatus extends InputStream
{

   public static final int DEFAULT_BUFFER_SIZE = 8192;
   private final static int END_OF_FILE        = -1;

   private final InputStream _wrapped;
   private final byte[]      _buffer;
   private final int         _maxBufferSize;
   private int               _usedBufferSize;
   private int               _nextBufferPositionToRead;
   private int               _remainingChunkSizeToRead;
   private boolean           _wrappedStreamEOF;
   private boolean           _closed;
   private ErrorStatusIOException _pendingError;

   public InputStreamWithErrorStatus(final InputStream wrapped)
   {
      this(wrapped, DEFAULT_BUFFER_SIZE);
   }

   public InputStreamWithErrorStatus(final InputStream wrapped, final int size)
   {
      _wrapped = wrapped;
      _maxBufferSize = size;
      _buffer = new byte[size];
   }

   /**
    * {@inheritDoc}
    * <p>
    * Because of the chunking it blocks and waits to fill the buffer even if the underlying stream is availible as well.
    */
   @Override
   public int read() throws IOException
   {
      // Once the wrapped stream has ended and the buffer is read, every read reports end of stream.
      if (_wrappedStreamEOF && isBufferEmpty())
      {
         return END_OF_FILE;
      }
      fillBufferIfEmpty();
      if (isBufferEmpty())
      {
         return END_OF_FILE;
      }
      // Masking gives 0..255, so a data byte can never be confused with the -1 end marker.
      final int result = _buffer[_nextBufferPositionToRead] & 0xFF;
      _nextBufferPositionToRead++;
      return result;
   }

   @Override
   public int read(final byte[] targetBuffer, final int targetOffset, final int lengthToRead) throws IOException
   {
      if (_wrappedStreamEOF && isBufferEmpty())
      {
         return END_OF_FILE;
      }
      if (targetBuffer == null)
      {
         throw new NullPointerException();
      }
      else if ((targetOffset < 0) || (lengthToRead < 0) || (lengthToRead > (targetBuffer.length - targetOffset)))
      {
         throw new IndexOutOfBoundsException();
      }
      if (lengthToRead <= 0)
      {
         return 0;
      }
      int remainingLength = lengthToRead;
      int currentOffset = targetOffset;
      int totalBytesRead = 0;
      boolean firstIteration = true;
      while (remainingLength > 0)
      {
         try
         {
            fillBufferIfEmpty();
         }
         catch (final ErrorStatusIOException e)
         {
            // Bytes already copied are returned first; the next read throws the error.
            if (firstIteration)
            {
               throw e;
            }
            _pendingError = e;
            return totalBytesRead;
         }
         if (isBufferEmpty())
         {
            // Returns -1 only if nothing was copied; otherwise returns the bytes copied so far.
            return firstIteration ? END_OF_FILE : totalBytesRead;
         }
         // Copies only what is left in the buffer. A larger request loops and refills, and may
         // span several chunks.
         final int currentBytesRead = Math.min(remainingLength, getRemainingUnreadBufferSize());
         System.arraycopy(_buffer, _nextBufferPositionToRead, targetBuffer, currentOffset, currentBytesRead);
         _nextBufferPositionToRead += currentBytesRead;

         currentOffset += currentBytesRead;
         remainingLength -= currentBytesRead;
         totalBytesRead += currentBytesRead;
         firstIteration = false;
      }
      return totalBytesRead;
   }

   @Override
   public void close() throws IOException
   {
      // The wrapped stream is closed at most once.
      if (!_closed)
      {
         _wrapped.close();
      }
      _closed = true;

   }

   private void fillBufferIfEmpty() throws IOException
   {
      if (_pendingError != null)
      {
         final ErrorStatusIOException pendingError = _pendingError;
         _pendingError = null;
         throw pendingError;
      }
      if (isBufferEmpty())
      {
         fillBuffer();
      }
   }

   private boolean isBufferEmpty()
   {
      if (_nextBufferPositionToRead >= _usedBufferSize)
      {
         return true;
      }
      return false;
   }

   /**
    * Returns how many unread bytes are left in the buffer.
    * Does not count of the size of the entire buffer.
    */
   private int getRemainingUnreadBufferSize()
   {
      return _usedBufferSize - _nextBufferPositionToRead;
   }

   private void fillBuffer() throws IOException
   {
      // A chunk larger than the buffer is read in pieces. A 20000-byte chunk with an 8192-byte
      // buffer is read as 8192, 8192 and 3616 bytes.
      if (_remainingChunkSizeToRead > 0)
      {
         readDataFromChunk();
      }
      else
      {
         // A new length header is read only after the previous chunk is fully consumed.
         _remainingChunkSizeToRead = readNextChunkSize();
         readDataFromChunk();
      }
   }

   /**
    * Reads the next four bytes as the length of the next chunk.
    * Throws if fewer than four bytes are available or if a negative value encodes an error status.
    */
   private int readNextChunkSize() throws IOException
   {
      final int size = 4;
      final byte[] intBuffer = new byte[size];
      final int numRead = readFromWrappedStreamIntoBuffer(intBuffer, size);

      // No bytes at a header position is a clean end of stream.
      if (numRead <= 0)
      {
         _wrappedStreamEOF = true;
         return END_OF_FILE;
      }
      else
      {
         // One to three bytes is a truncated header.
         if (numRead < size)
         {
            _wrappedStreamEOF = true;
            throw new IOException("Incomplete chunk detected. Only " + numRead
                  + " byte are existing for length information.");
         }
         final int chunkLength = StreamUtils.intFromByteArray(intBuffer);
         if (chunkLength < 0) // error detected.
         {
            // A header of -5 yields error code 5. Integer.MIN_VALUE stays negative after negation,
            // so the constructor throws IllegalArgumentException instead.
            throw new ErrorStatusIOException(chunkLength * -1);
         }
         return chunkLength;
      }
   }

   /**
    * Reads up to one buffer of the current chunk. Does nothing once the wrapped stream reached its end.
    */
   private void readDataFromChunk() throws IOException
   {
      if (_wrappedStreamEOF)
      {
         return;
      }
      // Never reads past the buffer or past the chunk end, so the next header is not consumed as
      // data.
      final int byteToRead = Math.min(_maxBufferSize, _remainingChunkSizeToRead);
      final int actualReadBytes = readFromStream(byteToRead);
      // A short read means the wrapped stream ended inside the chunk; the bytes read are still
      // delivered.
      if (actualReadBytes < byteToRead)
      {
         _wrappedStreamEOF = true;
      }
      _remainingChunkSizeToRead = _remainingChunkSizeToRead - actualReadBytes;

   }

   private int readFromStream(final int length) throws IOException
   {
      // The read position is reset before the buffer contents are replaced.
      _nextBufferPositionToRead = 0;
      _usedBufferSize = readFromWrappedStreamIntoBuffer(_buffer, length);
      return _usedBufferSize;
   }

   /**
    * Tries to reads the given size and returns the actual read number.
    * The result is equal to the parameter value if everything could be read.
    * If the result is smaller, the end of the wrapped stream was reached before.
    */
   private int readFromWrappedStreamIntoBuffer(final byte[] buffer, final int length) throws IOException
   {
      int remaining = length;
      int offset = 0;
      while (remaining > 0)
      {
         // The wrapped read may return fewer bytes than asked, so this loops until the length is
         // reached or the stream ends.
         final int numRead = _wrapped.read(buffer, offset, remaining);
         if (numRead <= 0)
         {
            return offset;
         }
         remaining = remaining - numRead;
         offset = offset + numRead;
      }
      return offset;
   }

}
