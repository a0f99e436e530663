package vellavex.utilities.combining;

import java.util.ArrayList;
import java.util.List;

public class ListCombinationsGenerator<T_Type>
{
	/**
	 * Example: [[a,b],[1,2]] gives [[a,1],[a,2],[b,1],[b,2]], so the first list varies slowest.
	 */
	public static <T_Type> List<List<T_Type>> generate(List<List<T_Type>> inputLists)
	{
		ListCombinationsGenerator<T_Type> gen = new ListCombinationsGenerator<>();
		return gen.combineAll(inputLists);
	}

	private List<List<T_Type>> combineAll(List<List<T_Type>> inputLists)
	{
		return getCombinations(inputLists);
	}

	/**
	 * Builds the cartesian product of the given lists, one element taken from each list in order.
	 */
	private List<List<T_Type>> getCombinations(List<List<T_Type>> lists)
	{
		List<List<T_Type>> combinations = new ArrayList<>();

		// A null or empty outer list yields an empty result. Any empty inner list also makes the
		// result empty.
		if (lists == null || lists.isEmpty())
			return combinations;

		int index = 0;
		// Seeds one single-element combination for each element of the first list.
		for (T_Type element : lists.get(0))
		{
			List<T_Type> newList = new ArrayList<>();
			newList.add(element);
			combinations.add(newList);
		}
		++index;

		for (; index < lists.size(); ++index)
		{
			List<T_Type> nextList = lists.get(index);
			List<List<T_Type>> newCombinations = new ArrayList<>();
			// Each round multiplies the count by the size of the next list. For example, lists of
			// sizes 2, 3 and 4 give 24 combinations.
			interrateOverCombination(combinations, newCombinations, nextList);

			combinations = newCombinations;
		}
		return combinations;

	}

	/**
	 * Extends every existing combination by each element of the next list and collects the results.
	 */
	private void interrateOverCombination(List<List<T_Type>> combinations, List<List<T_Type>> newCombinations,
			List<T_Type> nextList)
	{
		for (List<T_Type> first : combinations)
		{
			for (T_Type second : nextList)
			{
				// Each extension gets a fresh copy, so no two combinations share a list instance.
				List<T_Type> newList = new ArrayList<>();
				newList.addAll(first);
				newList.add(second);
				newCombinations.add(newList);
			}
		}
	}
}
