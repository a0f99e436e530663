package vellavex.utilities.io;

/**
 * This enum defines the modes of the authority check.
 */
public enum AuthorityMode {
	/**
	 * The authority check is enabled and aborts on a restriction.
	 */
	ENABLED_ABORT_ON_RESTRICTION,
	/**
	 * The authority check is enabled and continues on a restriction.
	 */
	ENABLED_CONTINUE_ON_RESTRICTION,
	/**
	 * The authority check is disabled.
	 */
	DISABLED;
}
