/*
 * Builds zip archives in a temporary directory and reads the model back. Lines in model.xmi may
 * end in CRLF or LF, and the cache entry is opened alongside the model reader. The model is found
 * by an extra-field marker, and ZIPFile takes the first entry instead. Closing the model reader
 * also closes the cache stream, and an archive with no marked entry is rejected.
 */
package vellavex.utilities.fileaccess;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtendedModelArchiveFileTest {

	/** Writes a zip whose entries hold "content of " and their name. */
	private static File zip(Path dir, ZipEntry... entries) throws IOException {
		// The fixed name means a second call in the same directory overwrites the earlier archive.
		File file = dir.resolve("model.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (ZipEntry entry : entries) {
				out.putNextEntry(entry);
				out.write(("content of " + entry.getName()).getBytes(UTF_8));
			}
		}
		return file;
	}

	@Test
	void readsModelXmiLineByLineAndTheCache(@TempDir Path tmp) throws IOException {
		File file = tmp.resolve("model.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// The cache entry holds the single byte 7.
			out.putNextEntry(new ZipEntry("model.cache"));
			out.write(7);
			out.putNextEntry(new ZipEntry("model.xmi"));
			// The model mixes a CRLF and an LF line ending.
			out.write("<xmi>\r\n<a/>\n</xmi>".getBytes(UTF_8));
		}

		ExtendedModelArchiveFile archive = new ExtendedModelArchiveFile(file);
		InputStream cache = archive.getCacheFileInputStream();
		try (IFileReader reader = archive.getModelReader()) {
			assertEquals("<xmi>", reader.readLine());
			assertEquals("<a/>", reader.readLine());
			assertEquals("</xmi>", reader.readLine());
			assertNull(reader.readLine());
			// 18 is the entry's byte length: "<xmi>" 5 + CRLF 2 + "<a/>" 4 + LF 1 + "</xmi>" 6.
			assertEquals(18, reader.getMaximum());
			// The cache stream is still readable while the model reader is open.
			assertEquals(7, cache.read());
		}
		// closing the model reader closes the cache stream and the archive
		assertThrows(IOException.class, cache::read);
	}

	@Test
	void findsTheModelByEntryMarkerOrTakesTheFirstEntry(@TempDir Path tmp) throws IOException {
		ZipEntry marked = new ZipEntry("b.xmi");
		byte[] marker = "modelfile_V2".getBytes(UTF_8);
		// A zip extra field is a 2-byte header id and a 2-byte little-endian data length followed
		// by the data: here 12 marker bytes, so 16 bytes in all, with index 3 left as 0.
		byte[] extra = new byte[4 + marker.length];
		extra[0] = (byte) 0xCA;
		extra[1] = (byte) 0xFE;
		extra[2] = (byte) marker.length;
		System.arraycopy(marker, 0, extra, 4, marker.length);
		marked.setExtra(extra);
		File file = zip(tmp, new ZipEntry("a.txt"), marked);

		// The marked entry is chosen even though it comes second, while ZIPFile simply reads the
		// first entry.
		try (IFileReader reader = new ExtendedModelArchiveFile(file).getModelReader()) {
			assertEquals("content of b.xmi", reader.readLine());
		}
		try (IFileReader reader = new ZIPFile(file).getModelReader()) {
			assertEquals("content of a.txt", reader.readLine());
		}
		// This overwrites model.zip, whose earlier readers have already been closed.
		File unmarked = zip(tmp, new ZipEntry("a.txt"));
		// The constructor itself fails when no entry carries the marker.
		assertEquals("Archive contains no model!", assertThrows(IOException.class, () -> new ExtendedModelArchiveFile(unmarked)).getMessage());
	}
}
