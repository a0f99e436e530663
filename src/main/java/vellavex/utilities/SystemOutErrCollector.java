package vellavex.utilities;

import vellavex.utilities.concurrent.ICallable;

import java.io.PrintStream;

/**
 * Collector of output and error output streams.
 */
public class SystemOutErrCollector
{

   /**
    * Redirect the output and error stream while running the callable <code>callable</code> so that it is possible to later get the information which was written to them.
    * @param <T_Result> Result which is returned when calling {@link ICallable#call()} on <code>callable</code>.
    * @param <T_CallException> - Exception which may be thrown when calling callable.
    * @param callable Callable for which the output and error streams should be collected.
    * @return The result of the callable.
    * @throws T_CallException Exception which may be thrown by the callable.
    */
   @SuppressWarnings("resource")
   public <T_Result, T_CallException extends Exception> T_Result collectSystemErrSystemOut(ICallable<T_Result, T_CallException> callable)
      throws T_CallException
      {

      SystemOutErrPrintStream out = null;
      SystemOutErrPrintStream err = null;

      try
      {
         // A fresh buffer per call; a buffer returned by an earlier getCollectedSystemOutErr keeps
         // its content and is not reset.
         this._collectedOutErr = new StringBuffer();

         // Wraps whatever System.out and System.err are at this moment, so nested collectors chain
         // to the outer wrappers.
         out = new SystemOutErrPrintStream(System.out);
         err = new SystemOutErrPrintStream(System.err);

         // System.setOut is global, so output from all threads during the call is collected, not
         // only the callable's.
         System.setOut(out);
         System.setErr(err);

         return callable.call();
      } // try
      finally
      {
         // reset System.out and error properly even when exception is thrown by callable or the output stream cannot be
         // created.
         if (out != null)
         {
            // Restores the stream captured when wrapping; a replacement set by other code during
            // the call is overwritten.
            System.setOut(out.getOriginalPrintStream());
         } // if

         if (err != null)
         {
            System.setErr(err.getOriginalPrintStream());
         } // if
      } // finally

      }

   /**
    * @return Information that was written to the output and error streams during the last call of {@link #collectSystemErrSystemOut(ICallable)}.
    */
   public StringBuffer getCollectedSystemOutErr()
   {
      return this._collectedOutErr;
   }

   /**
    * {@link PrintStream} extension which redirects all written data to the collected output and error stream.
    */
   private class SystemOutErrPrintStream
      extends PrintStream
   {
      /** Original {@link PrintStream} to use additionally to needed {@link PrintStream} to {@link #_collectedOutErr}. */
      private PrintStream _originalPrintStream;

      /**
       * Creates an object of this class.
       * @param origPrintStream Original stream to dispatch the written data to.
       */
      public SystemOutErrPrintStream(PrintStream origPrintStream)
      {
         // The super constructor is given the original stream, but both write overrides print to
         // it directly.
         super(origPrintStream);
         this._originalPrintStream = origPrintStream;
      }

      /**
       * @return Original {@link PrintStream} which is used in additional to {@link #_collectedOutErr}.
       */
      public PrintStream getOriginalPrintStream()
      {
         return this._originalPrintStream;
      }

      @Override
      public void write(int b)
      {
         // Each byte is decoded on its own with the default charset, so a character spanning
         // several bytes arrives as separate pieces.
         String text = new String(new byte[] { (byte) b });

         if (this._originalPrintStream != null)
         {
            this._originalPrintStream.print(text);
         } // if

         // Writes go to the buffer of the current call, as the field is replaced by each new
         // collection.
         SystemOutErrCollector.this._collectedOutErr.append(text);
      }

      @Override
      public void write(byte[] buf, int off, int len)
      {
         if (this._originalPrintStream != null)
         {
            // Decoded bytes are printed as text, so the original stream encodes them again with
            // its own charset.
            this._originalPrintStream.print(new String(buf, off, len));
         } // if

         SystemOutErrCollector.this._collectedOutErr.append(new String(buf, off, len));
      }
   }

   /**
    * Information which was written to the output and error streams. Note: {@link StringBuffer} instead of {@link StringBuilder}, as the streams may be written
    * by concurrent threads.
    */
   private StringBuffer _collectedOutErr = new StringBuffer();
}
