package vellavex.utilities.fileaccess;

import vellavex.utilities.ISafeAutoCloseable;

import java.io.File;
import java.util.UUID;

/**
 * 
 * Auto closable class. This is used to execute file operations with a temp file during the operations and rename it afterwards.
 * In case of a failure, the temp file gets deleted. 
 */
public class TempFileAutoCloseable implements ISafeAutoCloseable {

	/**
	 * original file that gets replaced
	 */
	private File _originalFile;
	
	/**
	 * Temp file that should be worked in
	 */
	private File _tempFile;
	
	/**
	 * file operation was successful
	 */
	private boolean _fileWritingSuccesful = false;
	
	/**
	 * Constructor. Creates location of temporary file.
	 * @param originalFile original file
	 */
	public TempFileAutoCloseable(File originalFile){
		_originalFile = originalFile;
		
		File parentFile = _originalFile.getParentFile();
		// For example "model.xml" becomes "model.xml_<random UUID>" in the same directory, so the
		// final renameTo stays on one file system.
		String child = _originalFile.getName() + "_" + UUID.randomUUID();
		_tempFile = new File(parentFile, child);
	}
	
	/**
	 * Sets that the file operations were successful
	 */
	public void setSuccessful() {
		// Must be called before close, typically as the last statement in the try-with-resources
		// block; otherwise the temp file is discarded.
		_fileWritingSuccesful = true;
	}
	
	/**
	 * Returns the temp file
	 * @return tempFile
	 */
	public File getTempFile() {
		return _tempFile;
	}
	
	@Override
	public void close() {
		if(!_fileWritingSuccesful){ //something went wrong! delete temp file	
			
			//delete file or delete it on exit
			boolean delete = _tempFile.delete();
			if(!delete){
				// When deletion fails, for example because the file was never created, it is
				// retried at JVM exit.
				_tempFile.deleteOnExit();
			}
			
		} else { // replace the original by the new file
			
			//if the file already exists, delete it
			if(_originalFile.exists()){
				// Deleted first because File.renameTo may fail on some platforms when the target
				// exists. If the rename then fails, the content exists only in the temp file.
				boolean delete = _originalFile.delete();
				if(!delete){
					//can't delete the original file
					throw new RuntimeException("Original file could not be deleted.");
				}
			} 
			
			//rename the file
			boolean renameTo = _tempFile.renameTo(_originalFile);
			if(!renameTo) {
				 //rename was not possible.
				throw new RuntimeException("Renaming file was not succesful.");
			}
		}
	}
	
	/**
	 * Alternate constructor.
	 * @param originalFile file used for manipulation
	 * @return instance of this class
	 */
	public static TempFileAutoCloseable execWithFileRenaming(File originalFile) {
		return new TempFileAutoCloseable(originalFile);
	}
	
	/**
	 * Returns the original file
	 * @return original file
	 */
	public File getOriginalFile() {
		return _originalFile;
	}
}
