/*
 * Declares one lookup that returns a child count for an element.
 */
package vellavex.utilities.service;

public interface IArtifactChildCountService {

	public int getDirectChildren(Object element);
}
