package vellavex.utilities.database;

/**
 * This is a class that specifies whether dynamic model loading will be enabled.
 */
public class DynamicLoadInfo
{
	public static final String INSTALLATION_MODE_FLAG = "InstallationMode";
	public static final String FORCE_LOAD_ENTIRE_SCOPE_FLAG = "forceLoadEntireScope";

	/**
	 * Value of the {@link #FORCE_LOAD_ENTIRE_SCOPE_FLAG} system property before {@link #setScopelessDefinitionModeTest()} changed it.
	 */
	private static boolean _isForceLoadEntireScope = Boolean.getBoolean(FORCE_LOAD_ENTIRE_SCOPE_FLAG);

	/**
	 * This is the value of {@link #isPartialModelSupportEnabled()} before {@link #setScopelessDefinitionModeTest()} changed the
	 * system properties.
	 */
	private static boolean _partialModelSupport = isPartialModelSupportEnabled();

	/**
	 * This is a boolean value that is, if true, used to indicate the system is in scopeless definition mode. When this is enabled,
	 * partial model support is turned on, and the full scope will be forcibly loaded.
	 */
	private static boolean _isScopelessDefinitionModeTest = false;

	/**
	 * @return If the system is running in an environment in which we need to dynamically load a model per compilation context. This value is
	 *         predicated on whether the system is running in the installation mode.
	 */
	public static boolean isDynamicLoadEnabled()
	{

		/*
		 * Dynamic load is supported iff partial model support is enabled.
		 */
		return isPartialModelSupportEnabled();
	}

	/**
	 * @return If the system is running such that partial model support is enabled.
	 */
	public static boolean isPartialModelSupportEnabled()
	{

		/*
		 * We default to attempting partial model support if we're not running in the installation mode.
		 */
		final boolean installationMode = Boolean.parseBoolean(System.getProperty(INSTALLATION_MODE_FLAG, Boolean.FALSE.toString()));
		// Boolean.parseBoolean treats anything other than "true", ignoring case, as false. An
		// absent or unrecognised installation property therefore leaves partial model support on.
		return !installationMode;
	}

	/**
	 * This method serves to indicate that the underlying system will run under scopeless definition mode, viz. it turns off the
	 * installation mode, so partial model support is used, and forces loading the entire scope.
	 */
	public static void setScopelessDefinitionModeTest()
	{

		/*
		 * We write down what our old settings are before overriding the system properties.
		 */
		_isScopelessDefinitionModeTest = true;
		// A second call without a reset snapshots the values this method already forced. A later
		// reset then restores those instead of the original ones.
		_isForceLoadEntireScope = Boolean.getBoolean(FORCE_LOAD_ENTIRE_SCOPE_FLAG);
		_partialModelSupport = isPartialModelSupportEnabled();
		// These are JVM-wide system properties, so the change is visible to every reader until the
		// reset runs.
		System.setProperty(FORCE_LOAD_ENTIRE_SCOPE_FLAG, Boolean.TRUE.toString());
		System.setProperty(INSTALLATION_MODE_FLAG, Boolean.FALSE.toString());
	}

	/**
	 * This method, after being called from {@link #setScopelessDefinitionModeTest()}, will bring the flags back to their old values.
	 */
	public static void resetScopelessDefinitionModeTest()
	{
		_isScopelessDefinitionModeTest = false;
		// A property that was absent before now ends up as the string "false". Boolean.getBoolean
		// reads that the same way as an absent property.
		System.setProperty(FORCE_LOAD_ENTIRE_SCOPE_FLAG, "" + _isForceLoadEntireScope); //$NON-NLS-1$
		/*
		 * Partial model support is the inverse of the installation mode.
		 */
		System.setProperty(INSTALLATION_MODE_FLAG, (!_partialModelSupport) + ""); //$NON-NLS-1$
	}

	/**
	 * @return If {@link #setScopelessDefinitionModeTest()} was called and it was not {@link #resetScopelessDefinitionModeTest()}.
	 */
	public static boolean isScopelessDefinitionModeTest()
	{
		return _isScopelessDefinitionModeTest;
	}
}
