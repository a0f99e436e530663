package vellavex.utilities.resource;

import vellavex.utilities.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Bundle;

/**
 * Property utility class
 */
public class PropertyUtil {
	
	/**
	 * Extract String data from a property file
	 * 
	 * @param fileName String file name
	 * @param bundle associated with the File path
	 * @return Map with the properties
	 * @throws IOException
	 */
	public static Map<String, String> loadPropertiesJustStrings(String fileName, Bundle bundle) throws IOException {
		// Looks the entry up in the bundle without class loading.
		URL file = bundle.getEntry(fileName);
		if (file == null) {
			throw new FileNotFoundException(fileName);
		}
		PropertyHandler propertyHandler = new PropertyHandler(file);
		propertyHandler.loadProperties();
		// The map is the handler itself, so it stays backed by the loaded properties.
		return propertyHandler.getProperties();
	}
	
	/**
	 * Load properties from a file and close the underlying Stream.
	 * @param properties to load
	 * @param filename with properties
	 * @throws IOException
	 */
	public static void loadPropertiesFromFileAndCloseStream(Properties properties, String filename) throws IOException {
		loadPropertiesFromFileAndCloseStream(properties, new File(filename));
	}
	
	/**
	 * Load properties from a file and close the underlying Stream.
	 * @param properties to load
	 * @param file with properties
	 * @throws IOException
	 */
	public static void loadPropertiesFromFileAndCloseStream(Properties properties, File file) throws IOException {
		// Loaded entries are added to the existing ones, replacing values of duplicate keys; the
		// stream is closed even if load fails.
		try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file));) {
			properties.load(inputStream);
		}
	}
	
	/**
	 * Load properties from {@link InputStream} and close underlying stream.
	 * @param properties to load
	 * @param fileName with properties
	 * @param bundle associated with the file name
	 * @throws IOException
	 */
	public static void loadPropertiesAndCloseStream(Properties properties, String fileName, Bundle bundle) throws IOException {
		// The stream from IOUtils.getInputStream is closed here, also when load throws.
		try (InputStream inputStream = IOUtils.getInputStream(fileName, bundle);) {
			properties.load(inputStream);
		}
	}
}
