/*
 * Read-only Set view built on UnmodifiableCollection, adding set equality and hashing taken from
 * the wrapped set.
 */
package vellavex.utilities.collections;

import java.io.Serializable;
import java.util.Set;

public class UnmodifiableSet<T_Element> extends UnmodifiableCollection<T_Element> implements Set<T_Element>,
		Serializable
{
	private static final long serialVersionUID = -7429472572408519708L;

	public UnmodifiableSet(Set<? extends T_Element> delegate)
	{
		super(delegate);
	}

	public boolean equals(Object o)
	{
		// Delegating both equals and hashCode keeps them consistent with the wrapped set's own
		// contract.
		if (o == this)
			return true;
		else if (this._delegate.equals(o))
			return true;
		else
			return false;
	}

	public int hashCode()
	{
		return this._delegate.hashCode();
	}
}
