/*
 * Finds the names of static fields whose values match a searched value, walking the class, then
 * its superclass chain and its interfaces recursively. Numbers can be matched as bit flags, so a
 * combined value reports each constant whose bits it contains.
 */
package vellavex.utilities;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConstantFinder
{
	public static final String[] findConstants(Class<?> constantContainer, Object searchedvalue,
		boolean handleAsFlags)
	{
		List<String> result = new ArrayList<>(2);
		collectConstants(result, constantContainer, searchedvalue, handleAsFlags);
		return result.toArray(new String[result.size()]);
	}

	private static final void collectConstants(List<String> result, Class<?> constantContainer,
		Object searchedValue, boolean handleAsFlags)
	{
		Object value;
		for (Field field : constantContainer.getDeclaredFields())
		{
			if (Modifier.isStatic(field.getModifiers()))
			{
				try
				{
					// setAccessible lets private constants be read; fields that still refuse
					// access are skipped by the catch below.
					field.setAccessible(true);
					value = field.get(null);

					if (handleAsFlags && (value instanceof Number) && (searchedValue instanceof Number))
					{
						long longValue = ((Number) value).longValue();
						long longFlags = ((Number) searchedValue).longValue();

						// A zero constant has no bits to test, so it matches only a zero search.
						// With A=1, B=2, C=4 and NONE=0, searching 5 yields A and C, and searching
						// 0 yields NONE.
						if (longValue == 0)
						{
							if (longFlags == 0)
							{
								result.add(field.getName());
							}
						}
						else if ((longFlags & longValue) == longValue)
						{
							result.add(field.getName());
						}
					}
					else if (Objects.equals(value, searchedValue))
					{
						result.add(field.getName());
					}
				}
				catch (IllegalArgumentException | IllegalAccessException | InaccessibleObjectException e)
				{
					// inaccessible fields are skipped
				}
			}
		}

		if (constantContainer.getSuperclass() != null)
		{
			collectConstants(result, constantContainer.getSuperclass(), searchedValue, handleAsFlags);
		}

		for (Class<?> implemented : constantContainer.getInterfaces())
		{
			collectConstants(result, implemented, searchedValue, handleAsFlags);
		}
	}
}
