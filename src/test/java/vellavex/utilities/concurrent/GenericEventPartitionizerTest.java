/*
 * Tests GenericEventPartitionizer built by EventPartitionizerBuilder. Items are delivered in
 * batches of at most maxCount, and the rest leave when the timeout expires or when
 * joinForEventInterrupt is called. After a join, new items are dropped until resumeEvents is
 * called. A runnable queued behind pending events runs after they are delivered, or at once on the
 * caller's thread if nothing is pending. GenericEventBroker sends each posted event only to the
 * handlers of its topic, using one shared partitionizer.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Event batching, event bus.
 */
class GenericEventPartitionizerTest {

	@AfterAll
	static void letPoolThreadsEnd() throws ReflectiveOperationException {
		// After all tests, the two named static executor fields of GenericEventPartitionizer are
		// passed to IdlePools.letThreadsEnd.
		IdlePools.letThreadsEnd(GenericEventPartitionizer.class, "_scheduledThreadPoolExecutor",
				"_partitionizerThreadPoolExecutor");
	}

	@Test
	void deliversBurstInBatches() throws Exception {
		List<List<Integer>> batches = Collections.synchronizedList(new ArrayList<>());
		Set<String> threadNames = ConcurrentHashMap.newKeySet();
		// The latch counts single items, not batches, so it opens once all seven are delivered.
		CountDownLatch allItems = new CountDownLatch(7);
		// With maxCount 3, seven items give batches of 3, 3 and 1. Handler threads carry the
		// builder's name, " [burst]", as a suffix.
		GenericEventPartitionizer<Integer> partitionizer = new EventPartitionizerBuilder("burst")
				.dispatchAfterModelOperations(false).maxCount(3).timeout(300, TimeUnit.MILLISECONDS)
				.createForAllEvents(items -> {
					threadNames.add(Thread.currentThread().getName());
					batches.add(items);
					items.forEach(item -> allItems.countDown());
				});
		for (int i = 1; i <= 7; i++) {
			partitionizer.enqueueItem(i);
		}
		// the seventh item leaves by the time-out
		assertTrue(allItems.await(5, TimeUnit.SECONDS));
		partitionizer.dispose();

		// Batches may arrive in any order, so they are sorted by their first item before
		// comparing.
		batches.sort(Comparator.comparing(batch -> batch.get(0)));
		assertEquals(List.of(List.of(1, 2, 3), List.of(4, 5, 6), List.of(7)), batches);
		assertTrue(threadNames.stream().allMatch(name -> name.endsWith(" [burst]")), threadNames::toString);
	}

	@Test
	void deliversLastEventOnly() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch twoBatches = new CountDownLatch(2);
		// The one-minute timeout cannot fire during the test, so the last batch must leave through
		// joinForEventInterrupt.
		GenericEventPartitionizer<String> partitionizer = new EventPartitionizerBuilder("last")
				.dispatchAfterModelOperations(false).maxCount(3).timeout(1, TimeUnit.MINUTES)
				.createForLastEvent(event -> {
					seen.add(event);
					twoBatches.countDown();
				});
		for (String event : List.of("a", "b", "c", "d")) {
			partitionizer.enqueueItem(event);
		}
		partitionizer.joinForEventInterrupt();
		assertTrue(twoBatches.await(5, TimeUnit.SECONDS));
		// The two deliveries may finish in either order.
		Collections.sort(seen);
		assertEquals(List.of("c", "d"), seen);
	}

	@Test
	void disposeRejectsUntilResumedAndRunsAfterBatch() throws Exception {
		List<String> delivered = Collections.synchronizedList(new ArrayList<>());
		GenericEventPartitionizer<String> partitionizer = new EventPartitionizerBuilder("rules")
				.dispatchAfterModelOperations(false).timeout(1, TimeUnit.MINUTES).createForAllEvents(delivered::addAll);
		List<Thread> ranOn = new ArrayList<>();
		// Nothing is queued, so the runnable runs at once on the test thread.
		partitionizer.enqueueAfterEventsOrExecuteIfNothingQueue(() -> ranOn.add(Thread.currentThread()));
		assertSame(Thread.currentThread(), ranOn.get(0));

		partitionizer.enqueueItem("x");
		List<String> seenAfter = new ArrayList<>();
		// With "x" pending, the runnable waits until that batch has been delivered, so it sees
		// "x".
		partitionizer.enqueueAfterEventsOrExecuteIfNothingQueue(() -> seenAfter.addAll(delivered));
		partitionizer.joinForEventInterrupt();
		assertEquals(List.of("x"), seenAfter);

		// After the join the partitionizer stops collecting, so "rejected" is dropped until
		// resumeEvents is called.
		assertFalse(partitionizer.isCollecting());
		partitionizer.enqueueItem("rejected");
		partitionizer.resumeEvents();
		partitionizer.enqueueItem("z");
		// Only "z" is pending: the rejected item was never counted.
		assertEquals(1, partitionizer.getCount());
		partitionizer.joinForEventInterrupt();
		assertEquals(List.of("x", "z"), delivered);
	}

	@Test
	void brokerDeliversByTopicUntilUnsubscribed() throws Exception {
		GenericEventBroker broker = new GenericEventBroker();
		List<List<Object>> saves = Collections.synchronizedList(new ArrayList<>());
		List<List<Object>> loads = Collections.synchronizedList(new ArrayList<>());
		// The handler is kept in a variable so that unsubscribe gets the same instance that was
		// subscribed.
		IPartitionizedEventHandler saveHandler = saves::add;
		broker.subscribe("save", saveHandler);
		broker.subscribe("load", loads::add);

		// "a" and "c" share a topic and reach the save handler together as one batch.
		broker.postEvent("save", "a");
		broker.postEvent("load", "b");
		broker.postEvent("save", "c");
		broker.getEventPartitionizer().joinForEventInterrupt();
		assertEquals(List.of(List.of("a", "c")), saves);
		assertEquals(List.of(List.of("b")), loads);

		// The earlier join stopped collection, so events must be resumed before posting more.
		broker.getEventPartitionizer().resumeEvents();
		broker.unsubscribe("save", saveHandler);
		broker.postEvent("save", "d");
		broker.postEvent("load", "e");
		broker.getEventPartitionizer().joinForEventInterrupt();
		// After unsubscribing, "d" reaches no save handler, while "e" still arrives on the load
		// topic.
		assertEquals(1, saves.size());
		assertEquals(List.of(List.of("b"), List.of("e")), loads);
	}
}
