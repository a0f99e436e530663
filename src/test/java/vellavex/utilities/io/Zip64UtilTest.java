/*
 * Runs the round-trip, target and error checks of ZIPUtilTest against Zip64Util, and adds checks
 * for entry extras that carry a text identifier which unzip can be told to skip. Archives are
 * written either by addFileRecursively or by zipEntries, driven by a ZipEnvirnoment that maps
 * entry names to source files and optional identifiers. recordingCallback collects the names unzip
 * hands over, so a test can see which entries got past the skip set. Results come back as an
 * IResultStatus whose result lists the files that failed.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vellavex.utilities.Pair;
import vellavex.utilities.status.IResultStatus;

class Zip64UtilTest {

	@TempDir
	Path _tmp;

	private File sourceFolder() throws IOException {
		return ZIPUtilTest.sourceFolder(_tmp);
	}

	/**
	 * Writes the whole folder into a new archive in the temp folder, naming entries relative to
	 * folder. Problems reading the sources land in errors instead of being thrown, which
	 * errorPathsReportStatusAndMessage relies on.
	 */
	private File zipFolder(File folder, String name, List<Pair<File, Throwable>> errors) throws IOException {
		File zip = _tmp.resolve(name).toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The prefix is the folder path plus one separator, so folder/sub/b.txt becomes
			// sub/b.txt.
			Zip64Util.addFileRecursively(out, null, folder, folder.getAbsolutePath().length() + 1, errors, null);
		}
		return zip;
	}

	@Test
	void zipAndUnzipGiveTheSameFiles() throws Exception {
		List<Pair<File, Throwable>> errors = new ArrayList<>();
		File zip = zipFolder(sourceFolder(), "s.zip", errors);
		assertTrue(errors.isEmpty());
		assertTrue(Zip64Util.isZipArchive(zip));

		File out = _tmp.resolve("out").toFile();
		assertTrue(Zip64Util.unzip(zip, out, false, null).isOK());
		assertEquals("alpha", Files.readString(out.toPath().resolve("a.txt")));
		assertEquals("beta", Files.readString(out.toPath().resolve("sub/b.txt")));
	}

	@Test
	void entriesWithIgnoredIdentifierAreSkipped() throws Exception {
		File src = sourceFolder();
		File zip = _tmp.resolve("e.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// b.txt gets generated as its identifier extra, while a.txt gets none.
			Zip64Util.zipEntries(out, ZipEnvirnoment.create()
					.addZipEntries(Map.of("a.txt", new File(src, "a.txt"), "b.txt", new File(src, "sub/b.txt")))
					.addZipEntrieyExtra("b.txt", "generated"), null);
		}
		List<String> unzipped = new ArrayList<>();
		Zip64Util.IUnzipCallback callback = recordingCallback(unzipped);
		// Entries whose identifier is in the given set never reach the callback, so only a.txt
		// arrives.
		assertTrue(Zip64Util.unzip(new ZipFile(zip), Set.of("generated"), callback, false, null).isOK());
		assertEquals(List.of("a.txt"), unzipped);
	}

	@Test
	void extraIdentifierSizeIsItsByteCount() throws Exception {
		// "Grüße" has 5 characters but 7 bytes, "ÄÖÜäöü" 6 and 12; the extra's size field gives the bytes
		File src = sourceFolder();
		File zip = _tmp.resolve("u.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			Zip64Util.zipEntries(out, ZipEnvirnoment.create()
					.addZipEntries(Map.of("a.txt", new File(src, "a.txt"), "b.txt", new File(src, "sub/b.txt")))
					.addZipEntrieyExtras(Map.of("a.txt", "ÄÖÜäöü", "b.txt", "Grüße")), null);
		}
		List<String> unzipped = new ArrayList<>();
		Zip64Util.IUnzipCallback callback = recordingCallback(unzipped);
		// Only Grüße is in the skip set; no entry carries tag1. So b.txt is skipped and a.txt,
		// tagged ÄÖÜäöü, is the only name expected.
		assertTrue(Zip64Util.unzip(new ZipFile(zip), Set.of("tag1", "Grüße"), callback, false, null).isOK());
		assertEquals(List.of("a.txt"), unzipped);

		File out = _tmp.resolve("out").toFile();
		// Plain unzip pays no attention to identifiers and extracts both entries, whose data the
		// non-ASCII extras must leave intact.
		assertTrue(Zip64Util.unzip(zip, out, false, null).isOK());
		assertEquals("alpha", Files.readString(out.toPath().resolve("a.txt")));
		assertEquals("beta", Files.readString(out.toPath().resolve("b.txt")));
	}

	@Test
	void identifiersOfMoreThan127BytesAreRead() throws Exception {
		// sizes 200 and 300 fit neither a signed byte nor one byte
		File src = sourceFolder();
		File zip = _tmp.resolve("l.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			Zip64Util.zipEntries(out, ZipEnvirnoment.create()
					.addZipEntries(Map.of("a.txt", new File(src, "a.txt"), "b.txt", new File(src, "sub/b.txt")))
					.addZipEntrieyExtras(Map.of("a.txt", "x".repeat(200), "b.txt", "y".repeat(300))), null);
		}
		List<String> unzipped = new ArrayList<>();
		// Only b.txt's 300-byte identifier is in the set. a.txt, with a different 200-byte one,
		// must be the only entry the callback receives.
		assertTrue(Zip64Util.unzip(new ZipFile(zip), Set.of("y".repeat(300)), recordingCallback(unzipped), false, null).isOK());
		assertEquals(List.of("a.txt"), unzipped);
	}

	@Test
	void bareTargetNamesLandInTheWorkingDirectory() throws Exception {
		File zip = _tmp.resolve("bare.zip").toFile();
		// The archive comes from ZIPUtilTest.zipOf, so it carries no extras.
		Files.write(zip.toPath(), ZIPUtilTest.zipOf("Zip64UtilTest-b.txt", "beta"));
		File a = new File("Zip64UtilTest-a.txt");
		File b = new File("Zip64UtilTest-b.txt");
		try {
			UnzipEnvironment environment = UnzipEnvironment.create().addZipEntries(Map.of(b.getName(), Set.of(a.getName())));
			assertTrue(Zip64Util.unzipEntries(new ZipFile(zip), environment, null).isOK());
			assertEquals("beta", Files.readString(a.toPath()));
			// no target directory: the working directory
			assertTrue(Zip64Util.unzip(zip, (File) null, false, null).isOK());
			assertEquals("beta", Files.readString(b.toPath()));
		} finally {
			a.delete();
			b.delete();
		}
	}

	@Test
	void deleteEntryRemovesOneEntryAndCompareSeesIt() throws Exception {
		File src = sourceFolder();
		File zip1 = zipFolder(src, "1.zip", new ArrayList<>());
		File zip2 = zipFolder(src, "2.zip", new ArrayList<>());
		try (ZipFile file1 = new ZipFile(zip1); ZipFile file2 = new ZipFile(zip2)) {
			assertTrue(Zip64Util.compare(file1, file2).getResult());
		}
		// deleteEntry takes a list of entry names, and the file at zip2's path must afterwards
		// lack them, as the reopened ZipFile shows.
		Zip64Util.deleteEntry(zip2, List.of("sub/b.txt"));
		try (ZipFile file1 = new ZipFile(zip1); ZipFile file2 = new ZipFile(zip2)) {
			assertNull(file2.getEntry("sub/b.txt"));
			assertNotNull(file2.getEntry("a.txt"));
			// a.txt survives, so only the named entry goes, and the two archives no longer match.
			assertFalse(Zip64Util.compare(file1, file2).getResult());
		}
	}

	@Test
	void entryOutsideTargetIsNotWritten() throws Exception {
		File zip = _tmp.resolve("evil.zip").toFile();
		Files.write(zip.toPath(), ZIPUtilTest.zipOf("../x", "evil", "ok.txt", "fine"));
		File out = _tmp.resolve("out").toFile();
		// As with ZIPUtil, passing true makes the test expect ../x to be refused and recorded
		// while ok.txt is still written, under the same message.
		IResultStatus<List<Pair<File, Throwable>>> status = Zip64Util.unzip(zip, out, true, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(ZIPUtilTest.EXTRACT_ERROR, status.getMessage());
		assertFalse(_tmp.resolve("x").toFile().exists());
		assertEquals("fine", Files.readString(out.toPath().resolve("ok.txt")));
	}

	@Test
	void errorPathsReportStatusAndMessage() throws Exception {
		// missing source: recorded, not thrown
		List<Pair<File, Throwable>> errors = new ArrayList<>();
		File missing = _tmp.resolve("missing").toFile();
		// The missing folder is never created, so reading it gives a FileNotFoundException,
		// recorded against the folder itself.
		zipFolder(missing, "m.zip", errors);
		assertEquals(missing, errors.get(0).getValue1());
		assertInstanceOf(FileNotFoundException.class, errors.get(0).getValue2());

		// unreadable archive
		File bad = _tmp.resolve("bad.zip").toFile();
		// Plain text has no zip structure, so isZipArchive must answer false, and unzip fails
		// before any entry with its own message, naming the archive in the result list.
		Files.writeString(bad.toPath(), "not a zip archive");
		assertFalse(Zip64Util.isZipArchive(bad));
		IResultStatus<List<Pair<File, Throwable>>> status = Zip64Util.unzip(bad, _tmp.resolve("out").toFile(), false, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Could not init ZipArchive", status.getMessage());
		assertEquals(bad, status.getResult().get(0).getValue1());
	}

	/**
	 * Records each file name unzip passes in and returns null, and the tests still expect an OK
	 * status from it. Directories are ignored and the entry stream is left unread.
	 */
	private static Zip64Util.IUnzipCallback recordingCallback(List<String> unzipped) {
		return new Zip64Util.IUnzipCallback() {
			@Override
			public void unzipDirectory(String relativeArchivePath, IProgressMonitor monitor) {
			}

			@Override
			public Pair<File, IOException> unzipFile(String name, InputStream zipInputStream, IProgressMonitor monitor) {
				unzipped.add(name);
				return null;
			}
		};
	}
}
