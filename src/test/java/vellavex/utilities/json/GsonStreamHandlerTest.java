/*
 * Writes a record through GsonStreamHandler and reads it back, checking the JSON layout on the
 * way. Leading underscores are dropped from field names, dates use GsonFactory.DATE_FORMAT, and a
 * map with list keys is written as an array of key-value pairs.
 */
package vellavex.utilities.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GsonStreamHandlerTest
{
	static class Record
	{
		String _name;
		Date _created;
		/**
		 * The keys are lists, which cannot be JSON object names, so the test expects the
		 * pair-array form below. LinkedHashMap keeps insertion order.
		 */
		Map<List<Integer>, String> _byKey = new LinkedHashMap<>();
	}

	@Test
	void writeAndReadBack() throws IOException
	{
		Record record = new Record();
		record._name = "alpha";
		// The 123 ms part must survive the round trip, so the equality check below fails if the
		// date format drops milliseconds.
		record._created = new Date(1_700_000_000_123L);
		record._byKey.put(List.of(1, 2), "pair");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GsonStreamHandler.writeJson(out, record);
		String json = out.toString(StandardCharsets.UTF_8);
		// SimpleDateFormat uses the default time zone, so this matches the written text only if
		// the writer formats in that zone too.
		String date = new SimpleDateFormat(GsonFactory.DATE_FORMAT).format(record._created);
		assertTrue(json.startsWith("{\"name\":\"alpha\",\"created\":\"" + date + "\""), json);
		assertTrue(json.contains("\"byKey\":[[[1,2],\"pair\"]]"), json);

		Record read = GsonStreamHandler.readJson(new ByteArrayInputStream(out.toByteArray()), Record.class);
		assertEquals("alpha", read._name);
		assertEquals(record._created, read._created);
		// The lookup works because List.of(1, 2) equals any list with the same elements, whatever
		// list class is read back.
		assertEquals("pair", read._byKey.get(List.of(1, 2)));
	}
}
