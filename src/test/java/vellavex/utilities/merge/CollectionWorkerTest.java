/*
 * Checks two merge helpers that match a list of old Element objects against new input by
 * identifier. CollectionMerger keeps an old element when an input string equals its identifier,
 * and builds a new one otherwise. CollectionWorker sorts the old elements into unchanged and
 * to-delete, and builds new ones from the input that matched nothing.
 */
package vellavex.utilities.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionWorkerTest
{
	/** Old element identified by its name. */
	static class Element implements IIdentifierObjectProvider
	{
		final String _name;

		Element(String name)
		{
			_name = name;
		}

		@Override
		public Object getIdentifier()
		{
			return _name;
		}
	}

	private final Element _a = new Element("a");
	private final Element _b = new Element("b");

	@Test
	void mergerKeepsOldElementsAndBuildsNewOnes()
	{
		// Element::new builds an element from an input string that matches no old identifier.
		CollectionMerger<Element, String> merger = new CollectionMerger<>(Arrays.asList(_a, _b), Element::new);
		List<Element> merged = new ArrayList<>(merger.update(Arrays.asList("b", "c")));
		// assertSame, not assertEquals: the old b object itself comes back, and the result follows
		// the input order b, c.
		assertSame(_b, merged.get(0));
		assertEquals("c", merged.get(1)._name);
	}

	@Test
	void workerSortsIntoNewUnchangedAndDeleted()
	{
		CollectionWorker<Element, Integer> worker = new CollectionWorker<>(Arrays.asList(_a, _b),
			number -> new Element("n" + number), number -> number == 1 ? "a" : "other");
		worker.calculate(Arrays.asList(1, 2));
		assertEquals(Arrays.asList(_a), worker.getNotChangedObjects());
		assertEquals(Arrays.asList(_b), worker.getObjectsToDelete());
		assertEquals(1, worker.getNewObjects().size());
		assertEquals("n2", worker.getNewObjects().iterator().next()._name);
	}
}
