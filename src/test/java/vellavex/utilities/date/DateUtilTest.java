/*
 * Checks day arithmetic on Date, locale-based formatters, and Interval: containment with and
 * without its limits, its position relative to dates, and its rejection of an end before the
 * start. The last test requests formatters for every available locale from several threads at
 * once.
 */
package vellavex.utilities.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class DateUtilTest
{
	@Test
	void datesAndIntervals()
	{
		// 2024 is a leap year, so adding 2 days to Feb 28 passes through Feb 29 and lands on Mar
		// 1.
		Date start = Date.from(Instant.parse("2024-02-28T10:00:00Z"));
		assertEquals(Instant.parse("2024-03-01T10:00:00Z"), DateUtil.addDaysToDate(start, 2));
		assertEquals(Instant.parse("2024-02-26T10:00:00Z"), DateUtil.substractDaysFromDate(start, 2));
		LocalDateTime time = LocalDateTime.of(2024, 3, 5, 14, 7);
		// The German formatter gives day.month.year, then a comma and hours:minutes.
		assertEquals("05.03.2024, 14:07", DateUtil.getDateTimeFormatter(Locale.GERMANY).format(time));
		// The default formatter depends on the JVM's locale, so only the year is checked.
		assertTrue(DateUtil.getDefaultDateFormatter().format(time).contains("2024"));

		Interval interval = new Interval(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31));
		LocalDate first = LocalDate.of(2024, 1, 1);
		LocalDate last = LocalDate.of(2024, 1, 31);
		// Both limits count as contained; the next three lines drop both limits, only the end, and
		// only the start in turn.
		assertTrue(interval.contains(first) && interval.contains(last));
		assertFalse(interval.containsExcludingLimits(first) || interval.containsExcludingLimits(last));
		assertTrue(interval.containsExcludingEnd(first) && !interval.containsExcludingEnd(last));
		assertTrue(interval.containsExcludingStart(last) && !interval.containsExcludingStart(first));
		assertFalse(interval.contains(LocalDate.of(2024, 2, 1)));
		// isBefore is true because the whole interval ends before Feb 1; isAfter is true because
		// it starts after Dec 31.
		assertTrue(interval.isBefore(LocalDate.of(2024, 2, 1)));
		assertTrue(interval.isAfter(LocalDate.of(2023, 12, 31)));
	}

	@Test
	void invalidIntervals()
	{
		LocalDate day = LocalDate.of(2024, 1, 10);
		// An end before the start is rejected both by the constructor and by setEndDate.
		assertThrows(IllegalArgumentException.class, () -> new Interval(day, day.minusDays(1)));
		assertThrows(IllegalArgumentException.class, () -> new Interval(day).setEndDate(day.minusDays(1)));
		// An interval built from a single date does not contain even that date.
		assertFalse(new Interval(day).contains(day));
		// A null date is not contained.
		assertFalse(new Interval(day, day).contains(null));
	}

	@Test
	void formattersForAllLocalesFromSeveralThreads() throws Exception
	{
		// Four tasks on four threads each request a formatter for every locale, so any shared
		// state behind getDateTimeFormatter is used concurrently.
		Locale[] locales = Locale.getAvailableLocales();
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try
		{
			List<Callable<Void>> tasks = new ArrayList<>();
			for (int t = 0; t < 4; t++)
			{
				tasks.add(() -> {
					for (Locale locale : locales)
					{
						DateUtil.getDateTimeFormatter(locale);
					}
					return null;
				});
			}
			for (Future<Void> future : pool.invokeAll(tasks))
			{
				// get rethrows any task failure as an ExecutionException, which fails the test.
				future.get();
			}
		}
		finally
		{
			// Shutting down in finally lets the pool threads end even when an assertion fails.
			pool.shutdown();
		}
	}
}
