/*
 * Exercises several small utilities together: list reordering, type-filtered iteration, `Pair`
 * against `IdentityPair` equality, boxing lookups, reflective constant search by value and
 * null-tolerant equality. A second test checks that bad arguments throw and leave the list
 * unchanged.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionUtilsTest
{
	/** Constants searched by ConstantFinder. */
	static class Codes
	{
		static final int NONE = 0;
		static final int READ = 1;
		static final int WRITE = 2;
		static final int EXECUTE = 4;
		/**
		 * `ALSO_READ` is private and shares the value of `READ`, so the search must see private
		 * fields and report every name for one value.
		 */
		private static final int ALSO_READ = 1;
	}

	/** Its superclass Exception has a serialVersionUID that refuses access. */
	@SuppressWarnings("serial")
	static class Failure extends Exception
	{
		public static final int E_IO = 5, E_PARSE = 6;
	}

	@Test
	void collectionTupleAndReflectionHelpers()
	{
		List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
		// "a" moves to just before "d": `[a,b,c,d]` without "a" is `[b,c,d]`, and inserting before
		// "d" gives `[b,c,a,d]`.
		CollectionUtils.placeElementBefore(list, "a", "d");
		assertEquals(Arrays.asList("b", "c", "a", "d"), list);
		CollectionUtils.moveElementToFront(list, "d");
		assertEquals("d;b;c;a", CollectionUtils.getAsStringSemicolonSeparator(list));
		// The first element is itself a list and the result is 7, so extraction descends into
		// nested lists.
		assertEquals(7, CollectionUtils.extractFirstElementFromList(Arrays.asList(Arrays.asList(7, 8), 9)));
		List<Object> mixed = Arrays.asList("x", 1, null, "y", 2.0);
		List<String> strings = new ArrayList<>();
		// The null, Integer and Double entries are skipped, and the strings keep their order.
		CollectionUtils.toTargetTypedIterable(mixed, String.class).forEach(strings::add);
		assertEquals(Arrays.asList("x", "y"), strings);

		// `new String` gives two distinct objects with equal content, so `Pair` compares by
		// `equals` and `IdentityPair` by reference.
		String first = new String("v");
		String second = new String("v");
		assertEquals(new Pair<>(first, 1), new Pair<>(second, 1));
		assertEquals(new Pair<>(first, 1).hashCode(), new Pair<>(second, 1).hashCode());
		assertNotEquals(new IdentityPair<>(first, 1), new IdentityPair<>(second, 1));
		assertEquals(new IdentityPair<>(first, 1), new IdentityPair<>(first, 1));
		// `ANYVALUE` counts as empty when any component is null, `ALLVALUES` only when all are.
		assertTrue(new Pair<>(null, 1).isEmpty(CompositionValueEnum.ANYVALUE));
		assertFalse(new Pair<>(null, 1).isEmpty(CompositionValueEnum.ALLVALUES));

		assertEquals(Integer.class, PrimitiveClassUtil.boxedType(int.class));
		assertEquals(long.class, PrimitiveClassUtil.unboxedType(Long.class));
		assertEquals(String.class, PrimitiveClassUtil.boxedType(String.class));

		// With true, 5 is taken as a bit mask: 5 = 4 + 1 matches `EXECUTE` and both value-1
		// constants. The result is sorted because its order is not asserted.
		String[] flags = ConstantFinder.findConstants(Codes.class, 5, true);
		Arrays.sort(flags);
		assertArrayEquals(new String[] { "ALSO_READ", "EXECUTE", "READ" }, flags);
		// Zero still returns just `NONE`, so a zero value does not match every constant.
		assertArrayEquals(new String[] { "NONE" }, ConstantFinder.findConstants(Codes.class, 0, true));
		// With false only exact values match, so 2 gives `WRITE` alone.
		assertArrayEquals(new String[] { "WRITE" }, ConstantFinder.findConstants(Codes.class, 2, false));
		// Only `E_IO` is returned, so the inherited field described on `Failure` does not stop the
		// search.
		assertArrayEquals(new String[] { "E_IO" }, ConstantFinder.findConstants(Failure.class, 5, false));

		assertTrue(ObjectUtils.equalsSafely(null, null));
		assertFalse(ObjectUtils.equalsSafely("a", null));
		assertTrue(BooleanNotSetSupport.valueOf(true).isTrue());
		assertTrue(BooleanNotSetSupport.NOT_SET.isNotSet());
	}

	@Test
	void rejectedArguments()
	{
		List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
		// A missing element or a missing anchor throws, and the list stays as it was.
		assertThrows(IllegalArgumentException.class, () -> CollectionUtils.placeElementBefore(list, "x", "a"));
		assertThrows(IllegalArgumentException.class, () -> CollectionUtils.placeElementBefore(list, "a", "x"));
		assertThrows(IllegalArgumentException.class, () -> CollectionUtils.moveElementToFront(list, "x"));
		assertEquals(Arrays.asList("a", "b"), list);
		// A pair has two components, so `VALUE3` is rejected.
		assertThrows(IllegalArgumentException.class, () -> new Pair<>(1, 2).isEmpty(CompositionValueEnum.VALUE3));
		// "s" is not an Integer, so `cast` fails on the second component.
		assertThrows(ClassCastException.class, () -> new Pair<Object, Object>(1, "s").cast(Integer.class, Integer.class));
	}
}
