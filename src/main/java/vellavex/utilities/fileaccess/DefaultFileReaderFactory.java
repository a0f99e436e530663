/*
 * Supplies IFileReader objects from streams, readers, file names or File objects through the
 * IFileReaderFactory contract; each overload shown returns null without using its arguments, so
 * callers must handle a null reader.
 */
package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Default implementation of {@link IFileReaderFactory}.
 */
public class DefaultFileReaderFactory implements IFileReaderFactory {
   
   public DefaultFileReaderFactory(){}

   /**
    * {@inheritDoc}
    */
   @Override
   public IFileReader createReader(InputStream inputStream, boolean isUTF8) throws IOException {
	   // The stream is never read or closed here, so the caller still owns it and must close it.
	   return null;
	   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IFileReader createFileReader(String fileName) throws IOException {
	   return null;
	   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IFileReader createFileReader(Reader reader, int length, File file) {
		// Neither length nor file is checked, and a null reader gives the same null result.
		return null;
	   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IFileReader createFileReader(Reader reader, File file) {
		return null;
	   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IFileReader createFileReader(File file, boolean isUTF8) throws IOException {
		return null;
	   }

}
