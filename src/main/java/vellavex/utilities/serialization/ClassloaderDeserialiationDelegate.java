/*
 * Deserializes one object from a stream, resolving its classes through the classloader of the
 * class given to the constructor, so types visible only there can load.
 */
package vellavex.utilities.serialization;

import vellavex.utilities.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.ClassLoaderObjectInputStream;

/**
 * Deserializer based on specific classloader
 *
 */
public class ClassloaderDeserialiationDelegate implements IDeserializationDelegate {

	private ClassLoader _classLoader;
	
	/**
	 * @param classLoaderClass class whose classloader should be used for deserialization
	 */
	public ClassloaderDeserialiationDelegate(Class<?> classLoaderClass) {
		_classLoader = classLoaderClass.getClassLoader();
	}
	
	@Override
	public Object deserialize(InputStream is) throws IOException, ClassNotFoundException {
		// The object stream is closed on exit, but it reaches the caller's stream only through
		// IOUtils.preventClosing.
		try (ClassLoaderObjectInputStream classLoaderObjectInputStream = new ClassLoaderObjectInputStream(_classLoader, IOUtils.preventClosing(is))) {
			return classLoaderObjectInputStream.readObject();
		}
	}
}
