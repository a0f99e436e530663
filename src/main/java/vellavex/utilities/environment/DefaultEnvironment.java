/*
 * Implements IEnvironmentInfo with every method returning null, so a caller of this class gets no
 * classpath, base directory or code base and must handle null.
 */
package vellavex.utilities.environment;

public class DefaultEnvironment implements IEnvironmentInfo {

	@Override
	public String getCoreClasspath() {
		return null;
	}

	@Override
	public String[] getCoreClasspathAsArray() {
		return null;
	}

	@Override
	public String getCoreBaseDir() {
		return null;
	}

	@Override
	public String getCoreCodeBase() {
		return null;
	}

	@Override
	public String escapeSpacesOfURL(String url) {
		return null;
	}

	@Override
	public String getCodeBase(Class<?> theClass) {
		return null;
	}

}
