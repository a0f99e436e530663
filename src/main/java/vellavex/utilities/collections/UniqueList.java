/*
 * ArrayList that mirrors its elements in a HashSet: the add and set paths skip any element already
 * in the set, and contains and containsAll answer from the set alone. Removal paths update both
 * the set and the list, and range removal is refused.
 */
package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Note: The iterator is such that it returns elements in order of FIFO rule...
 */
public final class UniqueList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 5275774539570183048L;
	/**
	 * Must hold exactly the list's elements; contains and containsAll read only this.
	 */
	private Set<E> _uniqueSet = new HashSet<E>();

	
	@Override
  public boolean contains(Object o) {
    return _uniqueSet.contains(o);
  }

  @Override
	public E set(int index, E element) {
		// A duplicate is rejected and returned as is; otherwise the new element is registered
		// before the one it replaces leaves the set.
		if (!this._uniqueSet.contains(element)) {
			this._uniqueSet.add(element);
			E previous = super.set(index, element);
			this._uniqueSet.remove(previous);
			return previous;
		}
		return element;
	}

	@Override
	public boolean add(E element) {
		if (!this._uniqueSet.contains(element)) {
			this._uniqueSet.add(element);
			return super.add(element);
		}

		return true;
	}

	@Override
	public void add(int index, E element) {
		if (!this._uniqueSet.contains(element)) {
			this._uniqueSet.add(element);
			super.add(index, element);
		}
	}

	@Override
	public E remove(int index) {
		// Reads the element first so the same object can be dropped from the set.
		E element = get(index);
		this._uniqueSet.remove(element);
		return super.remove(index);
	}

	@Override
	public boolean remove(Object o) {
		this._uniqueSet.remove(o);
		return super.remove(o);
	}


	@Override
	public void clear() {
		this._uniqueSet = new HashSet<E>();
		super.clear();
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		int oldSize = size();
		for (E e : c) {
			add(e);
		}
		// True only when at least one element was actually appended.
		return size() != oldSize;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		// i advances only for inserted elements, so they stay contiguous and in order: [a, b] with
		// addAll(1, [x, a, y]) becomes [a, x, y, b].
		int i = index;
		boolean added = false;
		for (E element : c) {
			if (!this._uniqueSet.contains(element)) {
				this._uniqueSet.add(element);
				super.add(i, element);
				i++;
				added = true;
			}
		}
		return added;
	}

	@Override
  protected void removeRange(int fromIndex, int toIndex) {
	  // Refusing range removal keeps bulk deletes from bypassing _uniqueSet.
	  throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return this._uniqueSet.containsAll(c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		this._uniqueSet.removeAll(c);
		return super.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
	  // The list is filtered only when the set lost something.
	  if(this._uniqueSet.retainAll(c)) {
	    return super.retainAll(c);
	  }
	  return false;
	}
}
