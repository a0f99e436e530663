package vellavex.utilities.serialization;

import vellavex.log.Log;
import vellavex.utilities.io.NestedObjectOutput;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.eclipse.core.runtime.Plugin;

/**
 * Utility class to handle data persistence into the workspace file system
 *
 */
public class WorkspacePersistenceManager {

	private String _basePath;
	private String _extension;
	private String _fileName;
	
	/**
	 * @param plugin whose folder should be used for the data storage
	 * @param fileName the file name which should be used
	 */
	public WorkspacePersistenceManager(Plugin plugin, String fileName) {
		_basePath = plugin.getStateLocation().toString();
		_fileName = fileName;
	}
	
	/**
	 * @param plugin whose folder should be used for the data storage
	 * @param extension - additional folder extension
	 * @param fileName the file name which should be used
	 */
	public WorkspacePersistenceManager(Plugin plugin, String extension, String fileName) {
		_basePath= plugin.getStateLocation().toString();
		_extension = extension;
		_fileName = fileName;
	}
	
	/**
	 * Serialize the provided object
	 * 
	 * @param toSerialize object
	 */
	public void serialize(Serializable toSerialize) {
		try {
			// Creates folders and an empty file before writing; any failure is only logged, so the
			// caller never learns of it and may be left with an empty or partial file.
			File theFile = getFile(true);
			// Opening the FileOutputStream truncates an existing file.
			try (NestedObjectOutput<ObjectOutputStream> stream = new NestedObjectOutput<ObjectOutputStream>(ObjectOutputStream::new, new BufferedOutputStream(new FileOutputStream(theFile)));) {
				stream.writeObject(toSerialize);
			}
		}catch(Exception exception) {
			Log.logException("Failed to write file",exception);
		}
	}
	
	/**
	 * Deserialize the data file into an object using the delegate
	 * @param delegate used for deserialization
	 * @return the deserialized object, or null if no file exists
	 */
	public Object deserialize (IDeserializationDelegate delegate) {
		try {
			File theFile = getFile(false);
			// Only a missing file gives null without a log entry; read failures are logged and
			// also give null.
			if(!theFile.exists())
				return null;
			try(BufferedInputStream stream = new BufferedInputStream(new FileInputStream(theFile))){
				return delegate.deserialize(stream);
			}
		}catch(Exception exception) {
			Log.logException("", exception);
			return null;
		}
	}
	

	/**
	 * Get the file handle for the data file
	 * @param create should be true if the file does not yet exist but has to be created
	 * @return the file handle
	 * @throws IOException
	 */
	private File getFile(boolean create) throws IOException {
		String path = getPath();

	    // Without an extension the file sits directly in the plugin state folder.
	    if (_extension != null){
	    	path += "/" + _extension;
	    }

	    if (create) {
			File folder = new File(path);
			// The mkdirs result is ignored; a failure shows up when the file is created or opened.
			folder.mkdirs();
		}

	    path += "/" + _fileName;

	    File theFile = new File(path);

	    if (create){
	        if (!theFile.exists()){
	            // The existing file is kept as is; the createNewFile result is ignored.
	            theFile.createNewFile();
	        }
	    }
	    return theFile;
	}
	
	/**
	 * Retrieve the basePath
	 * @return the basePath
	 */
	private String getPath() {
		return _basePath;
	}
}
