/*
 * Presents a list of strings as one character sequence without joining them; length and charAt
 * walk the list on every call, and toString concatenates it.
 */
package vellavex.utilities;

import java.util.List;

public class ComplexCharSequence implements CharSequence
{
	private List<String> _strings;

	public ComplexCharSequence(List<String> strings)
	{
		_strings = strings;
	}

	@Override
	public int length()
	{
		int length = 0;

		for (String string : _strings)
		{
			length += string.length();
		}

		return length;
	}

	@Override
	public char charAt(int index)
	{
		if (index < 0)
		{
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}

		int currentIndex = index;
		int currentStringLength;
		for (String string : _strings)
		{
			currentStringLength = string.length();
			// The index is reduced by each earlier string's length until it falls inside one: with
			// ["ab","cde"], index 3 becomes 1 in "cde" and returns 'd'.
			if (currentIndex < currentStringLength) // in this string
			{
				return string.charAt(currentIndex);
			}

			currentIndex -= currentStringLength;
		}

		throw new IndexOutOfBoundsException(Integer.toString(index));
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		return new SubCharSequence(this, start, end);
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (String string : _strings)
		{
			buffer.append(string);
		}
		return buffer.toString();
	}
}
