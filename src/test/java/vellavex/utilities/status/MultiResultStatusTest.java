/*
 * Covers the status types that carry a result: their factories, how a parent message is built from
 * its children, copying with a new message, and the XML form. MultiResultStatus takes its severity
 * from its children and holds a typed result next to them, while the detailed variants add a
 * details value. toXML writes one element per status, nested by children. The exception is stored
 * as Base64 of its Java serialization or, when it cannot be serialized, as stack-trace text.
 */
package vellavex.utilities.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Result statuses, status to XML.
 */
class MultiResultStatusTest {

	@Test
	void factoriesGiveSeverityResultAndDetails() {
		IStatus ok = ResultStatus.createOK("copied a", "a");
		IStatus error = ResultStatus.createError("b is locked", IStatus.ERROR);
		// The parent message joins the operation name, a phrase chosen by the worst child, and
		// that child's message. With one OK and one ERROR child it reads "Copy finished with
		// errors: b is locked".
		MultiResultStatus<String> status = MultiResultStatus.createWithHighestChildMessage("Copy", List.of(ok, error),
				"result");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Copy finished with errors: b is locked", status.getMessage());
		assertEquals("result", status.getResult());
		assertEquals(List.of(ok, error), status.getChildrenResultStatus());

		IDetailedResultStatus<String> detailed = DetailedResultStatus.createWarning("r", 7, "details");
		// The multi status is created with severity 0 but reports WARNING from its only child,
		// since a MultiStatus takes the highest severity among its children.
		MultiDetailedResultStatus<Integer, String> multi = new MultiDetailedResultStatus<Integer, String>("p", 0,
				new IStatus[] { (IStatus) detailed }, "m", null, 42, "d");
		assertEquals(7, ((IStatus) detailed).getCode());
		assertEquals("r", ((IResultStatus<?>) detailed).getResult());
		assertEquals("details", detailed.getDetails());
		assertEquals(IStatus.WARNING, multi.getSeverity());
		assertEquals(42, multi.getResult());
		assertEquals("d", multi.getDetails());
	}

	@Test
	void parentMessageIsPickedByChildCode() {
		IStatus w1 = new Status(IStatus.WARNING, "p", IStatus.WARNING, "w1", null);
		IStatus w2 = new Status(IStatus.WARNING, "p", IStatus.WARNING, "w2", null);
		// With two warnings of equal rank, the first child's message is used.
		assertEquals("Load finished with warnings: w1",
				MultiResultStatus.createWithHighestChildMessage("Load", List.of(w1, w2), null).getMessage());

		// An error of code 0 gives the OK text, though the severity is ERROR.
		MultiResultStatus<Object> save = MultiResultStatus.createWithHighestChildMessage("Save",
				List.of(ResultStatus.createError("e")), null);
		assertEquals("Save finished successfully.", save.getMessage());
		assertEquals(IStatus.ERROR, save.getSeverity());
	}

	@Test
	void newMessageCopyKeepsChildrenOnce() {
		MultiResultStatus<String> source = MultiResultStatus.createWarning("kept", "old");
		for (int i = 0; i < 4; i++) {
			source.add(new Status(IStatus.INFO, "p", "child " + i));
		}
		// Four children are added before copying. The copy has them exactly once, keeps the result
		// and severity, and changes only the plugin and the message.
		MultiResultStatus<String> copy = MultiResultStatus.createResultStatusWithNewMessage(source, "new.plugin", "new");
		assertEquals(4, copy.getChildren().length);
		assertEquals("new", copy.getMessage());
		assertEquals("new.plugin", copy.getPlugin());
		assertEquals("kept", copy.getResult());
		assertEquals(IStatus.WARNING, copy.getSeverity());
	}

	@Test
	void toXMLHoldsChildrenAndSerializedException() throws Exception {
		// A plain MultiStatus nested as a child checks that statuses without a result are written
		// under their own tag, with their own children.
		MultiStatus sub = new MultiStatus("p.sub", 1, "sub", null);
		sub.add(new Status(IStatus.INFO, "p.leaf", "leaf"));
		MultiResultStatus<String> root = new MultiResultStatus<>("p.root", 5,
				new IStatus[] { new Status(IStatus.WARNING, "p.child", 2, "child", null), sub }, "root",
				new IOException("boom"), "res", "id-1");

		// The id, result, code and severity are attributes holding text. Severity is WARNING,
		// taken from the child.
		Element xml = parse(root.toXML());
		assertEquals("MultiResultStatus", xml.getTagName());
		assertEquals("id-1", xml.getAttribute("id"));
		assertEquals("res", xml.getAttribute("result"));
		assertEquals("5", xml.getAttribute("code"));
		assertEquals(String.valueOf(IStatus.WARNING), xml.getAttribute("severity"));
		// The exception attribute decodes from Base64 into a Java-serialized IOException whose
		// message is intact.
		try (ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.getDecoder().decode(xml.getAttribute("exception"))))) {
			assertEquals("boom", ((IOException) in.readObject()).getMessage());
		}
		// Children are written in the order they were given, as the first and second child nodes.
		Element child = (Element) xml.getChildNodes().item(0);
		Element multi = (Element) xml.getChildNodes().item(1);
		assertEquals("Status", child.getTagName());
		assertEquals("child", child.getAttribute("message"));
		assertEquals("MultiStatus", multi.getTagName());
		assertEquals("leaf", ((Element) multi.getFirstChild()).getAttribute("message"));
	}

	@SuppressWarnings("serial")
	static class UnserializableException extends Exception {
		/**
		 * A field of type Object makes every instance fail Java serialization, which drives toXML
		 * onto its stack-trace path.
		 */
		final Object _notSerializable = new Object();
	}

	@Test
	void toXMLFallsBackToStackTraceForUnserializableException() throws Exception {
		MultiResultStatus<Object> status = new MultiResultStatus<>("p", 0, new IStatus[0], "failed",
				new UnserializableException(), null, "id");
		Element xml = parse(status.toXML());
		// Without a serializable exception no exception attribute is written. exceptionStackTrace
		// holds the printed trace, which names the exception class.
		assertFalse(xml.hasAttribute("exception"));
		assertTrue(xml.getAttribute("exceptionStackTrace").contains("UnserializableException"));
	}

	/**
	 * Parses the XML text with the default JDK DOM builder and returns the root element.
	 */
	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}
}
