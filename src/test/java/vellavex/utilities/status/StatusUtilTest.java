/*
 * Tests searching a tree of Eclipse statuses by identifier with StatusUtil and
 * IdentifiableStatusUtil, and turning a status tree into text and into exceptions. The two search
 * utilities walk the tree differently, so one tree is queried through both to show where each one
 * looks. MessageUnfolder writes one line per status, indented by dashes. StatusException and
 * StatusRuntimeException build their messages from the status.
 */
package vellavex.utilities.status;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

/**
 * Status tree search, status to text and exception.
 */
class StatusUtilTest {

	@Test
	void findsStatusByIdDeepInTree() {
		// The status has result uid-1 and identifier LOCK_ERROR, and it is placed two levels down,
		// after an unrelated sibling.
		IStatus deep = ResultStatus.createResultStatus(IStatus.ERROR, "locked", "uid-1", StatusIdentifiers.LOCK_ERROR);
		MultiStatus mid = new MultiStatus("p", 0, "mid", null);
		mid.add(deep);
		MultiStatus root = new MultiStatus("p", 0, "root", null);
		root.add(new Status(IStatus.INFO, "p", "other"));
		root.add(mid);

		assertSame(deep, StatusUtil.findStatus(root, StatusIdentifiers.LOCK_ERROR).get());
		assertEquals(List.of(deep), IdentifiableStatusUtil.extractStatus(root, StatusIdentifiers.LOCK_ERROR));
		assertFalse(IdentifiableStatusUtil.containsStatus(root, StatusIdentifiers.CONFLICT_ERROR));
		// extractValueFromSubStatus returns a result of the requested type found below root, here
		// the String result of the deep status.
		assertEquals("uid-1", StatusUtil.extractValueFromSubStatus(root, String.class));
	}

	@Test
	void searchRulesDifferBetweenTheUtilities() {
		IStatus inException = ResultStatus.createResultStatus(IStatus.ERROR, "in exception", "x");
		IStatus inWrapped = ResultStatus.createResultStatus(IStatus.ERROR, "in wrapped", "y");
		MultiStatus wrappedMulti = new MultiStatus("p", 0, new IStatus[] { inWrapped }, "wrapped", null);
		// inException can be reached only through root's exception, and inWrapped only through the
		// MultiStatus wrapped by the IdentifiableStatus with id w.
		MultiStatus root = new MultiStatus("p", 0, "root", new StatusRuntimeException(inException));
		root.add(new IdentifiableStatus("w", wrappedMulti));

		// IdentifiableStatusUtil follows a StatusRuntimeException and the children of a wrapper.
		assertTrue(IdentifiableStatusUtil.containsStatus(root, "x"));
		assertEquals(List.of(inWrapped), IdentifiableStatusUtil.extractStatus(root, "y"));
		assertTrue(IdentifiableStatusUtil.containsStatus(root, "w"));
		// StatusUtil walks getChildren but not into exceptions.
		assertSame(inWrapped, StatusUtil.findStatus(root, "y").get());
		// x lies inside root's exception, which StatusUtil does not enter, and a null id matches
		// nothing.
		assertEquals(Optional.empty(), StatusUtil.findStatus(root, "x"));
		assertEquals(Optional.empty(), StatusUtil.findStatus(root, (String) null));
		// This yields wrapped, the message of the wrapped MultiStatus, not the message of its
		// child inWrapped.
		assertEquals("wrapped", StatusUtil.getFirstNotOKMessageOfSubStatus(root));
	}

	@Test
	void containsStatusMessageOfWrappedMultiStatus() {
		MultiStatus batch = new MultiStatus("p", 0, "batch import", null);
		batch.add(new Status(IStatus.ERROR, "p", "row 3 rejected"));
		batch.add(new Status(IStatus.OK, "p", "row 4 ok"));
		IStatus importResult = new IdentifiableStatus("importResult", batch);
		// A message is found both on the wrapped MultiStatus itself and on its children; text
		// absent from both gives false.
		assertTrue(StatusUtil.containsStatusMessage(importResult, "row 3 rejected"));
		assertTrue(StatusUtil.containsStatusMessage(importResult, "batch import"));
		assertFalse(StatusUtil.containsStatusMessage(importResult, "row 5"));
	}

	@Test
	void unfoldsStatusToTextAndExceptions() {
		MultiStatus a = new MultiStatus("p", 0, "A", null);
		a.add(new Status(IStatus.ERROR, "p", "A1"));
		MultiStatus root = new MultiStatus("p", 0, "Failed", null);
		root.add(a);
		root.add(new Status(IStatus.WARNING, "p", "B"));
		String nl = System.lineSeparator();
		// Each depth level adds one dash, and every line, the last included, ends with the system
		// line separator: Failed at the root, A at depth one, A1 at depth two, B at depth one.
		assertEquals("Failed" + nl + "-A" + nl + "--A1" + nl + "-B" + nl, MessageUnfolder.unfold(root));
		StatusException statusException = new StatusException(root);
		// The exception message joins the root and its direct children with \n only, so A1, two
		// levels down, is left out.
		assertEquals("Failed\nA\nB", statusException.getMessage());
		assertSame(root, statusException.getStatus());

		IOException ioException = new IOException("disk full", new NullPointerException("hidden"));
		IStatus withException = new Status(IStatus.ERROR, "p", 0, "Copy failed", ioException);
		// The displayed message adds the exception's own message on a new line but not its cause,
		// so hidden does not appear.
		assertEquals("Copy failed\ndisk full", MessageUnfolder.getMessageToDisplay(withException));
		StatusRuntimeException runtimeException = new StatusRuntimeException(withException);
		assertEquals("Copy failed", runtimeException.getMessage());
		// StatusRuntimeException takes the status message, attaches the status exception as
		// suppressed, and leaves the cause null.
		assertArrayEquals(new Throwable[] { ioException }, runtimeException.getSuppressed());
		assertNull(runtimeException.getCause());
	}
}
