package vellavex.utilities.environment;

/**
 * Both constants are read once, when the interface is initialized, so later System.setProperty
 * calls do not change them. SYSTEM_ALLOW_COPY is true only if allowCopy equals "true", ignoring
 * case.
 */
public interface IEnvironmentInfo {

	/**
	 * System default character-encoding, which equals to the system property
	 * <b>file.encoding</b>. Attention: JDK applications can be started with the
	 * parameter <b>-Dfile.encoding</b>, which can have another encoding than what
	 * you see at the open file dialogs.
	 */
	public static final String SYSTEM_FILE_ENCODING = System.getProperty("file.encoding");

	/**
	 * Allows copy of source model to a temp dir and operate it from there.
	 */
	public static final boolean SYSTEM_ALLOW_COPY = Boolean.getBoolean("allowCopy");

	/**
	 * @return - an array of diverse parts of the class path of the Vellavex Core.
	 */
	public String[] getCoreClasspathAsArray();

	/**
	 * @return - the plugin paths of the Vellavex Core. Used for the starting the
	 *         Vellavex Core in 'detached' mode
	 */
	public String getCoreClasspath();

	/**
	 * @return - the installation path of the Vellavex Core. Could be used to derive
	 *         all directories needed from it.
	 */
	public String getCoreBaseDir();

	/**
	 * @return - the code base of the Vellavex Core.
	 */
	public String getCoreCodeBase();

	/**
	 * Helper method to escape spaces when using URLs.
	 * 
	 * @param theClassPath the string to be fixed
	 * @return a new string with escaped directory string
	 */
	public String escapeSpacesOfURL(String theClassPath);

	/**
	 * Returns the code base of a given class. A code base is a the directory or jar
	 * file, where a class is located. Is the class not part of any jar, the
	 * directory it is located is returned, otherwise the jar file
	 * 
	 * @param cls The object for which the code base should be determined.
	 * @return the code base of the class
	 */
	public String getCodeBase(Class<?> cls);
	

}
