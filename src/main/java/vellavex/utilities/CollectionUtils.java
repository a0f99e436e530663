/*
 * Static helpers for collections and lists: creating typed arrays, filtering elements by runtime
 * type, joining strings with a separator and splitting them back, reordering list elements in
 * place, and small null-tolerant checks. The joining methods all end in the two-argument
 * getAsString, which uses a comma unless a semicolon or another separator is given.
 */
package vellavex.utilities;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public class CollectionUtils
{
	private static final String	DEFAULT_SEPARATOR_STRING	= ",";
	private static final String	SEMICOLON_SEPARATOR_STRING	= ";";

	public static final <T_ElementType> T_ElementType[] createTypedArray(Class<T_ElementType> typeClass,
		int size)
	{
		// Array.newInstance builds an array whose runtime component type is typeClass, so the
		// unchecked cast holds; Integer.class with size 3 gives an Integer[3] of nulls.
		return (T_ElementType[]) Array.newInstance(typeClass, size);
	}

	public static Object extractFirstElementFromList(Object element)
	{
		Object next;
		// Descends through nested collections by their first element, so a list holding a list
		// holding "x" yields "x"; an empty collection or any non-collection is returned unchanged.
		if (element instanceof Collection)
		{
			Collection collection = (Collection) element;
			Iterator iterator = collection.iterator();
			if (iterator.hasNext())
			{
				next = iterator.next();

				return extractFirstElementFromList(next);
			}
		}
		return element;
	}

	public static <T_TargetElement> Iterable<T_TargetElement> toTargetTypedIterable(
		final Collection<?> collection, final Class<T_TargetElement> targetElementType)
	{
		return new Iterable<T_TargetElement>()
		{
			public Iterator<T_TargetElement> iterator()
			{
				return new Iterator<T_TargetElement>()
				{
					private Iterator<?>		_iterator;
					private T_TargetElement	_nextElement;
					{
						_iterator = collection.iterator();
						// The first matching element is fetched ahead of time, so hasNext only
						// checks whether a looked-ahead element exists; null elements never pass
						// isInstance and are skipped.
						findNextOfTargetElementType();
					}

					private void findNextOfTargetElementType()
					{
						Object next;
						while (_iterator.hasNext())
						{
							next = _iterator.next();

							if (targetElementType.isInstance(next))
							{
								_nextElement = targetElementType.cast(next);
								return;
							}
						}

						_nextElement = null;
					}

					@Override
					public boolean hasNext()
					{
						if (_nextElement != null)
						{
							return true;
						}
						return false;
					}

					@Override
					public T_TargetElement next()
					{
						if (_nextElement == null)
						{
							throw new NoSuchElementException();
						}
						T_TargetElement result = _nextElement;

						findNextOfTargetElementType();

						return result;
					}

					@Override
					public void remove()
					{
						throw new UnsupportedOperationException();
					}
				};
			}
		};
	}

	public static String getAsStringSemicolonSeparator(Collection<String> collection)
	{
		return getAsString(collection, SEMICOLON_SEPARATOR_STRING);
	}

	public static String getIntegerCollectionAsString(Collection<Integer> collection)
	{
		Collection<String> numbers = new ArrayList<String>();

		// A null collection gives an empty string rather than an exception, and an empty
		// collection reaches the same result through getAsString.
		if (collection == null)
		{
			return "";
		}

		for (Integer number : collection)
		{
			numbers.add(number.toString());
		}

		return getAsString(numbers);
	}

	public static String getAsString(Collection<String> collection)
	{
		return getAsString(collection, DEFAULT_SEPARATOR_STRING);
	}

	public static String getAsString(Collection<String> collection, String separator)
	{
		StringBuilder sb = new StringBuilder();

		boolean isFirst = true;

		for (String string : collection)
		{
			// The separator is written before every element except the first, so ["a","b","c"]
			// with "," gives "a,b,c", and an empty collection gives "".
			if (isFirst)
			{
				isFirst = false;
			}
			else
			{
				sb.append(separator);
			}
			sb.append(string);
		}

		return sb.toString();
	}

	/**
	 * Returns the elements of the list that are instances of the given type.
	 */
	public static <B, A> ArrayList<B> convert(final List<A> toBeConverted, Class<B> typeClass)
	{
		final ArrayList<B> arrayList = new ArrayList<B>();

		for (final A a : toBeConverted)
		{
			// isInstance checks the runtime type, so the unchecked cast below cannot put a non-B
			// element into the result.
			if (typeClass.isInstance(a))
			{
				arrayList.add((B) a);
			}
		}

		return arrayList;
	}

	public static Collection<String> getCollectionFromString(String stringRepresentation,
		String separator)
	{
		Collection<String> retVal = new ArrayList<String>();

		if (stringRepresentation != null && !stringRepresentation.isEmpty())
		{
			// split treats the separator as a regular expression; the list returned here is the
			// fixed-size view from Arrays.asList, while the empty case returns a growable
			// ArrayList.
			String[] strArray = stringRepresentation.split(separator);

			return Arrays.asList(strArray);
		}

		return retVal;
	}

	public static <T> T getLastElementOfCollection(Collection<T> coll)
	{
		if (coll == null || coll.size() == 0)
		{
			return null;
		}

		T retVal = null;
		Iterator<T> it = coll.iterator();

		while (it.hasNext())
		{
			retVal = it.next();
		}

		return retVal;
	}

	/**
	 * Moves the given element in the list directly before the reference
	 * element. If the reference element is null the element will be put to the
	 * end of the list.
	 * 
	 * @param list
	 * @param elementToMove
	 *            must not be null
	 * @param referenceElement
	 *            may be null
	 */
	public static <T> void placeElementBefore(List<T> list, T elementToMove, T referenceElement)
	{
		Objects.requireNonNull(elementToMove);
		Objects.requireNonNull(list);

		int indexOfElementToMove = list.indexOf(elementToMove);
		if (indexOfElementToMove == -1)
		{
			throw new IllegalArgumentException("element to move is not contained in list");
		}

		if (referenceElement == null)
		{
			list.remove(indexOfElementToMove);
			list.add(elementToMove);
		}
		else
		{
			int insertionIndex = list.indexOf(referenceElement);
			if (insertionIndex == -1)
			{
				throw new IllegalArgumentException("referenceElement was not contained in list");
			}
			// Removing an element that sits before the reference shifts the reference one place
			// left, hence the decrement. In [a,b,c,d], moving a before c finds indices 0 and 2 and
			// lowers 2 to 1; removing a leaves [b,c,d], and inserting at 1 gives [b,a,c,d].
			if (indexOfElementToMove < insertionIndex)
			{
				insertionIndex--;
			}
			list.remove(indexOfElementToMove);
			list.add(insertionIndex, elementToMove);
		}
	}

	/**
	 * Moves an element in a list to the front of the list.
	 * 
	 * @param list
	 *            must not be null and must allow modification of elements.
	 * @param element
	 *            must not be null
	 */
	public static <T> void moveElementToFront(List<T> list, T element)
	{
		Objects.requireNonNull(list);
		Objects.requireNonNull(element);

		// remove(Object) drops only the first equal element, and its false result also serves as
		// the containment check.
		if (!list.remove(element))
		{
			throw new IllegalArgumentException("element to move is not contained in list");
		}
		list.add(0, element);
	}

	public static <T> boolean isNullOrEmpty(Collection<T> collection)
	{
		if ((collection == null) || collection.isEmpty())
		{
			return true;
		}
		return false;

	}

	@SafeVarargs
	public static <T> Set<T> asSet(T... a)
	{
		// Duplicate arguments collapse into one entry, and the HashSet gives no defined order.
		Set<T> theSet = new HashSet<>();
		Collections.addAll(theSet, a);
		return theSet;
	}

	public static <T> void addIfNotNull(Collection<T> list, T element)
	{
		if (element != null)
		{
			list.add(element);
		}
	}
}
