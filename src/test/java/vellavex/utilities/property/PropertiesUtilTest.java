/*
 * Tests the command-line entry point of PropertiesUtil by starting it in a separate JVM with the
 * test's own class path, so that its console output and exit code can be checked. One case renames
 * the keys of a properties file according to a mapping file given as a URL. The other passes bad
 * arguments and expects the process to exit with 255.
 */
package vellavex.utilities.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesUtilTest {

	/** Runs the command in a new JVM and returns its output and exit code. */
	private static String run(String... args) throws IOException, InterruptedException {
		// Uses the java launcher of the running JVM and the same class path, so the child process
		// finds the class under test without any further setup.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), PropertiesUtil.class.getName()));
		command.addAll(List.of(args));
		// Merging stderr into stdout lets the logged INFO line be checked. The output is read
		// fully before waitFor, so the child cannot stall on a full pipe while the test waits.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		// The exit code is appended as a last line, so a single string assertion covers both the
		// output and the code.
		return output + "exit " + process.exitValue();
	}

	@Test
	void commandRenamesKeysInAFile(@TempDir Path tmp) throws Exception {
		Path file = Files.writeString(tmp.resolve("my.properties"), "old.a=1\nkeep=2\nsame=3\n");
		// Only old.a maps to a different key. The key same maps to itself and absent is not in the
		// file, so exactly one replacement is expected.
		Path oldNew = Files.writeString(tmp.resolve("oldNewKeys.properties"), "old.a=new.a\nsame=same\nabsent=x\n");

		String output = run(file.toString(), oldNew.toUri().toString());

		assertTrue(output.endsWith("INFO: Replaced keys: 1\nexit 0"), output);
		Properties result = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			result.load(reader);
		}
		assertEquals(Map.of("new.a", "1", "keep", "2", "same", "3"), result);
	}

	@Test
	void commandExitsWithMinusOneOnWrongArguments(@TempDir Path tmp) throws Exception {
		// On Unix-like systems an exit status of -1 is reported as 255. The second call fails
		// because "no url" cannot be read as a URL.
		assertTrue(run("only-one").endsWith("exit 255"));
		assertTrue(run(tmp.resolve("my.properties").toString(), "no url").endsWith("exit 255"));
	}
}
