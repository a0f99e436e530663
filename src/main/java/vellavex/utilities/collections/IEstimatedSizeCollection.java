package vellavex.utilities.collections;

/**
 * Interface for a collection which supports the estimated size concept by
 * analyzing quickly the available objects.
 * 
 * 
 */
public interface IEstimatedSizeCollection {

	/**
	 * Get a quick estimated size of the collection. This can be a rounded value
	 * or just the first x
	 * 
	 * @return the size; if a negative value is delivered, then the size is not
	 *         supported.
	 */
	public int getEstimatedSize();
}
