/*
 * Tests TimeKeeper's static per-key durations, which each test clears first with reset, and how
 * SleepUtil reacts to an interrupted thread.
 */
package vellavex.utilities.timing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimeKeeperTest {

	/** finish gives the time since start, and add adds on top of it. */
	@Test
	void measuresDurations() throws InterruptedException {
		TimeKeeper.reset();
		TimeKeeper.start(TimeKeeper.COMMIT_ACTION);
		SleepUtil.sleep(20);
		long finished = TimeKeeper.finish(TimeKeeper.COMMIT_ACTION);
		assertTrue(finished >= 20, "finished " + finished);
		TimeKeeper.add(TimeKeeper.COMMIT_ACTION, 15);
		// add increases the stored duration, so after finish the duration reads as the measured
		// time plus 15.
		assertEquals(finished + 15, TimeKeeper.getDuration(TimeKeeper.COMMIT_ACTION));
	}

	@Test
	void unknownKeysAddWithoutStartAndSleepSafeInterrupted() {
		TimeKeeper.reset();
		// Finishing a key that was never started returns -1 and records nothing, while add works
		// on such a key directly.
		assertEquals(-1, TimeKeeper.finish(TimeKeeper.LOCK_MANAGER));
		assertEquals(0, TimeKeeper.getDuration(TimeKeeper.LOCK_MANAGER));
		TimeKeeper.add(TimeKeeper.LOCK_MANAGER, 5);
		TimeKeeper.add(TimeKeeper.LOCK_MANAGER, 5);
		assertEquals(10, TimeKeeper.getDuration(TimeKeeper.LOCK_MANAGER));
		TimeKeeper.reset();
		assertEquals(0, TimeKeeper.getDuration(TimeKeeper.LOCK_MANAGER));

		// Interrupting the current thread first makes sleepSafe fail at once, wrapping the
		// InterruptedException in a RuntimeException.
		Thread.currentThread().interrupt();
		RuntimeException e = assertThrows(RuntimeException.class, () -> SleepUtil.sleepSafe(1000));
		assertTrue(e.getCause() instanceof InterruptedException);
		assertTrue(Thread.interrupted()); // flag restored, and cleared here
	}
}
