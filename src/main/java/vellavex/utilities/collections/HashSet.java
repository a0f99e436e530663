package vellavex.utilities.collections;

import java.util.Collection;

/**
 * The project's HashSet: a {@link java.util.HashSet} under the collections package.
 */
public class HashSet<E> extends java.util.HashSet<E> {

	private static final long serialVersionUID = 1L;

	public HashSet() {
	}

	public HashSet(Collection<? extends E> collection) {
		super(collection);
	}
}
