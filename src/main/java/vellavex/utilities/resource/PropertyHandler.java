package vellavex.utilities.resource;

import vellavex.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

/**
 * Property handler
 *
 */
public class PropertyHandler extends Properties {

	/**
	 * Standard serial version identifier
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The path to the property file
	 */
	private String _propertyFile;

	/**
	 * The URL to the property file
	 */
	private URL _propertyURL;

	/**
	 * The Description of the property file
	 */
	private String _description = "";

	/**
	 * 
	 * @param thePropertyFile to load the properties from
	 */
	public PropertyHandler(String thePropertyFile) {
		_propertyFile = thePropertyFile;
	}

	/**
	 * 
	 * @param propertyURL to load the properties from
	 */
	public PropertyHandler(final URL propertyURL) {
		_propertyURL = propertyURL;
	}

	/**
	 * Load the properties catching any exceptions
	 * 
	 * @return true if successful
	 */
	public boolean loadPropertiesWithExceptionCatching() {
		try {
			loadProperties();
			return true;
		} catch (IOException ex) {
			// Only one of the two sources is ever set; the other field stays null.
			if (_propertyURL != null) {
				Log.logException(Messages.getString("PropertyHandler.failedToLoadProperties", _propertyURL), ex);
			} else {
				// For a file every IOException is reported as file not found, on stderr rather
				// than the log.
				System.err.println(Messages.getString("PropertyHandler.Error.FileNotFound", new File(_propertyFile).getAbsolutePath()));
			}
			return false;
		}
	}

	/**
	 * Load the properties
	 * 
	 * @throws IOException
	 */
	public void loadProperties() throws IOException {
		// The URL is used when set; otherwise the file path is read.
		if (_propertyURL != null) {
			try (InputStream in = _propertyURL.openStream()) {
				load(in);
			}
		} else {
			try (FileInputStream inStream = new FileInputStream(_propertyFile)) {
				load(inStream);
			}
		}
	}

	/**
	 * Store the properties
	 * 
	 * @param charset the charset to use
	 */
	public void storeProperties(final Charset charset) {
		if (_propertyURL != null) {
			Log.errorMessage("Storing to URLs is currently not supported {0} ", _propertyURL);
		} else {
			try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(_propertyFile))) {
				// The writer is not closed separately; store flushes it and closing outStream
				// closes the file.
				BufferedWriter writter = new BufferedWriter(new OutputStreamWriter(outStream, charset));
				storeInternal(writter);
			} catch (IOException ioe) {
				Log.logException("", ioe);
			}
		}
	}

	/**
	 * Internally store the properties with a BufferedWriter
	 * 
	 * @param writter - the used BufferedWriter
	 */
	private void storeInternal(BufferedWriter writter) {
		try {
			// The description becomes the header comment line; an empty description still gives a
			// comment line holding one space.
			store(writter, " " + _description);
		} catch (IOException e) {
			Log.logException("", e);
		}
	}

	/**
	 * Store the properties.
	 */
	public void storeProperties() {
		if (_propertyURL != null) {
			Log.errorMessage("Storing to URLs is currently not supported {0} ", _propertyURL);
		} else {
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(_propertyFile))) {
				// Unlike the charset variant, this writes ISO 8859-1 with escapes; a failure is
				// only printed, not thrown.
				store(out, " " + _description);
			} catch (Exception exp) {
				System.err.println(Messages.getString("PropertyHandler.Error.StoringProperties", new File(_propertyFile).getAbsolutePath()));
			}
		}
	}

	/**
	 * Access the properties as a Map
	 * 
	 * @return the stored properties as a Map
	 */
	public Map<String, String> getProperties() {
		// Returns this instance, not a copy, so changes through the map change these properties;
		// the raw cast is unchecked.
		return (Map) this;
	}

	/**
	 * Set the description of the property file
	 * 
	 * @param theDescription that should be set
	 */
	public void setDescription(String theDescription) {
		_description = theDescription;
	}

}
