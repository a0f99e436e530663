package vellavex.utilities.status;

/**
 * 
 * The interface IHandleable is used to determine, whether a result is handled or not. This might be relevant within the UI or more general if a not 'OK' status is returned.
 * 
 */
public interface IHandleable {

	boolean isHandled();

	/**
	 * Takes no argument, so a result can be marked handled but not reset.
	 */
	void setHandled();
}
