/*
 * Runs ProductStatusCodes.main with System.out redirected to a buffer, restored in finally, and
 * checks that the feature's error and warning codes appear in the printed table.
 */
package vellavex.utilities.status;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ProductStatusCodesTest {

	@Test
	void mainPrintsTheComputedCodes() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ProductStatusCodes.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("My Feature Error Code:\t\t1410042001"));
		assertTrue(printed.toString().contains("My Feature Warning Code:\t1410042012"));
	}
}
