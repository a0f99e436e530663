/*
 * Tests Profile's log file and its in-memory log. The log folder is pointed at a JUnit temp folder
 * by swapping java.io.tmpdir while Profile initializes. After that, deferred sections and
 * accumulated scopes are checked in the log text.
 */
package vellavex.utilities.timing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileTest {

	@TempDir
	static Path _dir;

	@BeforeAll
	static void logIntoTempFolder() {
		// without a log folder the default logger writes profile.log into the temp folder
		String tmp = System.getProperty("java.io.tmpdir");
		// Logging once while the property points at _dir creates profile.log there before any test
		// reads it. The property is then restored in finally.
		System.setProperty("java.io.tmpdir", _dir.toString());
		try {
			Profile.initProps();
			Profile.logTime("test", "direct");
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	/** A deferred section reaches the profile log file only when it lasts over its limit. */
	@Test
	void deferredSectionWrittenOnlyOverLimit() throws IOException {
		Path file = _dir.resolve("profile.log");
		// Only the text appended after this point is checked, which separates the deferred
		// sections from the direct entry.
		String before = Files.readString(file);
		assertTrue(before.matches("(?s)\\d+ test direct\\R.*"), before);

		// The fast section ends far below its 10000 ms limit and writes nothing. The slow one
		// sleeps 40 ms against a 20 ms limit, so both its enter line and its exit line are
		// written.
		Profile.logEnterEx("fast", 10000);
		Profile.logExitEx("fast");
		Profile.logEnterEx("slow", 20);
		SleepUtil.sleepSafe(40);
		Profile.logExitEx("slow");

		String logged = Files.readString(file).substring(before.length());
		assertTrue(logged.matches("\\d+ \\S+ enter slow\\R\\d+ \\S+ exit  slow\\R"), logged);
		assertTrue(Profile.getProfileLog().endsWith(logged));
		assertTrue(Profile.getLogSynchronously());
	}

	@Test
	void accumulatesTimePerScope() {
		Profile.accumLogEnter("scope");
		SleepUtil.sleepSafe(5);
		Profile.accumLogExit("scope");
		Profile.accumLogEnter("scope");
		SleepUtil.sleepSafe(5);
		Profile.accumLogExit("scope");
		Profile.accumLogExit("scope"); // no enter: ignored
		// Each matched exit appends a running total, so splitting on the phrase gives an empty
		// head and two totals. The third exit has no enter and adds no total. The second total
		// must be at least the first plus 5 ms.
		String[] totals = Profile.getProfileLog().split("scope accumulated ");
		long first = Long.parseLong(totals[1].substring(0, totals[1].indexOf(" ms")));
		long second = Long.parseLong(totals[2].substring(0, totals[2].indexOf(" ms")));
		assertTrue(totals.length == 3 && first >= 5 && second >= first + 5, Profile.getProfileLog());
	}
}
