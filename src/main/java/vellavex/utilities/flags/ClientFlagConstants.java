package vellavex.utilities.flags;

/**
 * This class defines constants for client flags. A client flag is a flag that is required by a
 * tool. Within a tool, the const value might be used as a key for {@link Flags}.
 */
public class ClientFlagConstants {
	/**
	 * Plain key string; no flag instance or default is tied to it.
	 */
	public static final String LOAD_STO_INSTANCES = "loadStoInstances";

    private ClientFlagConstants() {
    }
}
