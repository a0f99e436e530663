package vellavex.utilities.analysis;

/**
 * Quota function to analyze the properties of an object. This method will
 * report the values, i.e. if the value is contained in the object, how many
 * times and at which size contained character.
 * 
 * 
 */
@FunctionalInterface
public interface QuotaFunction {
	/**
	 * Receives a value together with how often it occurred and its size.
	 */
	void execute(String value, int count, long size);
}
