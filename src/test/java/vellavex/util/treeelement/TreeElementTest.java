/*
 * Checks parent and child bookkeeping of `TreeElement`. It covers setting a parent, repeating that
 * call, keeping the children in insertion order, comparing wrapped objects, removing one child and
 * clearing.
 */
package vellavex.util.treeelement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TreeElementTest
{
	@Test
	void parentRegistersChildOnce()
	{
		TreeElement root = new TreeElement("root");
		TreeElement first = new TreeElement("first");
		TreeElement second = new TreeElement("second");
		first.setParent(root);
		second.setParent(root);
		// Setting the same parent again must not register `first` twice; the next assertion
		// expects exactly `[first, second]`.
		first.setParent(root);
		assertSame(root, first.getParent());
		assertEquals(Arrays.asList(first, second), new ArrayList<>(root.getChildren()));
		// `compareWrappedObject` accepts either another element or the bare wrapped value, and
		// null gives false.
		assertTrue(first.compareWrappedObject(new TreeElement("first")));
		assertTrue(first.compareWrappedObject("first"));
		assertFalse(first.compareWrappedObject(null));

		assertTrue(root.clearSpecificChild(first));
		assertEquals(Arrays.asList(second), new ArrayList<>(root.getChildren()));
		// `clear` drops the children and also the wrapped object, as the two asserts after it
		// show.
		root.clear();
		assertFalse(root.hasChildren());
		assertNull(root.getWrappedObject());
	}
}
