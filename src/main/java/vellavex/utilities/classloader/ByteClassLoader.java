/*
 * Defines a class from a byte array in a fresh class loader. Only the requested name comes from
 * the bytes; other names go to this helper's loader. On failure it logs and returns null.
 */
package vellavex.utilities.classloader;

import vellavex.log.Log;

/**
 * <p>
 * simple helper to load a class from byte array
 * </p>
 */
public class ByteClassLoader {
	public static Class<?> load(byte[] b, String clsName) {
		try {
			return new ClassLoader() {
				@Override
				public Class<?> loadClass(String name) throws ClassNotFoundException {
					if (clsName.equals(name))
						return defineClass(name, b, 0, b.length);
					return getClass().getClassLoader().loadClass(name);
				}
			}.loadClass(clsName);
		} catch (ClassNotFoundException e) {
			Log.logException("Cannot load class from byte array!", e);
		}
		return null;
	}
}
