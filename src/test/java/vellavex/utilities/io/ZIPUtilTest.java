/*
 * Runs ZIPUtil end to end on real files in a JUnit temporary folder. Archives built from a small
 * source tree are extracted again and compared, and broken input checks the returned
 * IResultStatus. sourceFolder and zipOf are shared helpers, also used by Zip64UtilTest: one builds
 * the input tree, the other builds in-memory archives with any entry names. Error cases are
 * checked through the severity, the fixed message constants and the per-file error list carried as
 * the status result.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vellavex.utilities.Pair;
import vellavex.utilities.status.IResultStatus;

class ZIPUtilTest {

	/**
	 * The exact messages ZIPUtil's error statuses are expected to carry. Zip64UtilTest also checks
	 * against EXTRACT_ERROR.
	 */
	static final String EXTRACT_ERROR = "Errors occurred while extracting the zip archive.";
	static final String COMPRESS_ERROR = "Errors occurred while compressing files into the zip archive.";

	/**
	 * JUnit creates this folder for each test and removes it afterwards, so every test starts with
	 * no src, out or archive files.
	 */
	@TempDir
	Path _tmp;

	private File sourceFolder() throws IOException {
		return sourceFolder(_tmp);
	}

	/** A folder src below tmp with a.txt and sub/b.txt; Zip64UtilTest uses it too. */
	static File sourceFolder(Path tmp) throws IOException {
		Path src = tmp.resolve("src");
		Files.createDirectories(src.resolve("sub"));
		Files.writeString(src.resolve("a.txt"), "alpha");
		Files.writeString(src.resolve("sub/b.txt"), "beta");
		return src.toFile();
	}

	/**
	 * Arguments alternate between name and content, so an odd count fails on the missing content.
	 * Entry names are written exactly as given, including ones such as ../x. getBytes uses the
	 * platform charset.
	 */
	static byte[] zipOf(String... namesAndContents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes());
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	@Test
	void zipAndUnzipGiveTheSameFiles() throws Exception {
		File src = sourceFolder();
		File zip = _tmp.resolve("s.zip").toFile();
		try (OutputStream out = new FileOutputStream(zip)) {
			// Entry paths are relative to src, so the archive holds a.txt and sub/b.txt. The sub
			// folder is added together with its contents, as the unzip check below shows.
			assertTrue(ZIPUtil.zip(out, src, List.of(new File(src, "a.txt"), new File(src, "sub")), false, null).isOK());
		}
		assertTrue(ZIPUtil.isZipArchive(zip));
		assertFalse(ZIPUtil.isZipArchive(new File(src, "a.txt")));

		File out = _tmp.resolve("out").toFile();
		assertTrue(ZIPUtil.unzip(new ZipInputStream(new FileInputStream(zip)), out, false, null).isOK());
		assertEquals("alpha", Files.readString(out.toPath().resolve("a.txt")));
		assertEquals("beta", Files.readString(out.toPath().resolve("sub/b.txt")));

		// one entry written to two chosen targets
		String t1 = _tmp.resolve("t1/b.txt").toString();
		String t2 = _tmp.resolve("t2/b.txt").toString();
		// Maps one entry name to a set of target paths. Each target gets its own copy, and the
		// parent folders t1 and t2 do not exist beforehand, so unzipEntries must create them.
		UnzipEnvironment environment = UnzipEnvironment.create().addZipEntries(Map.of("sub/b.txt", Set.of(t1, t2)));
		assertTrue(ZIPUtil.unzipEntries(new ZipFile(zip), environment, null).isOK());
		assertEquals("beta", Files.readString(Path.of(t1)));
		assertEquals("beta", Files.readString(Path.of(t2)));
	}

	@Test
	void compareTellsEqualFromDifferentArchives() throws Exception {
		File src = sourceFolder();
		File zip1 = _tmp.resolve("1.zip").toFile();
		File zip2 = _tmp.resolve("2.zip").toFile();
		File zip3 = _tmp.resolve("3.zip").toFile();
		assertTrue(ZIPUtil.zip(zip1, src, null).isOK());
		assertTrue(ZIPUtil.zip(zip2, src, null).isOK());
		// Whichever way the filter is applied, zip3 has a different set of entries from zip1, so
		// compare must report false.
		assertTrue(ZIPUtil.zip(zip3, src, file -> file.getName().equals("b.txt")).isOK());
		try (ZipFile file1 = new ZipFile(zip1); ZipFile file2 = new ZipFile(zip2); ZipFile file3 = new ZipFile(zip3)) {
			// compare gives its verdict through getResult. Two archives of the same tree match
			// even though they were written separately.
			assertTrue(ZIPUtil.compare(file1, file2).getResult());
			assertFalse(ZIPUtil.compare(file1, file3).getResult());
		}
	}

	@Test
	void archivesWithEntryExtraOpenAndCompare() throws Exception {
		// the raw-text extra opens in ZipFile only with -Djdk.util.zip.disableZip64ExtraFieldValidation=true (pom.xml argLine)
		File src = sourceFolder();
		File[] zips = { _tmp.resolve("x1.zip").toFile(), _tmp.resolve("x2.zip").toFile() };
		for (File zip : zips) {
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				// The prefix length is the folder path plus one separator, so each entry is named
				// relative to src, e.g. sub/b.txt. The text generated is written as an extra into
				// both archives, and compare must still match them.
				ZIPUtil.addFileRecursively(out, null, src, src.getAbsolutePath().length() + 1, null, "generated", new ArrayList<>(), null);
			}
		}
		try (ZipFile file1 = new ZipFile(zips[0]); ZipFile file2 = new ZipFile(zips[1])) {
			assertTrue(ZIPUtil.compare(file1, file2).getResult());
		}
	}

	@Test
	void zipOfSingleFileNamesTheEntryByTheFile() throws Exception {
		File zip = _tmp.resolve("one.zip").toFile();
		// Given a single file rather than a folder, zip names the entry by the bare file name,
		// with no path.
		assertTrue(ZIPUtil.zip(zip, new File(sourceFolder(), "a.txt"), null).isOK());
		try (ZipFile file = new ZipFile(zip)) {
			assertEquals(List.of("a.txt"), file.stream().map(ZipEntry::getName).toList());
		}
	}

	@Test
	void bareTargetNamesLandInTheWorkingDirectory() throws Exception {
		byte[] zip = zipOf("ZIPUtilTest-b.txt", "beta");
		File zipFile = Files.write(_tmp.resolve("bare.zip"), zip).toFile();
		// Relative File objects resolve against the process working directory, not the temp
		// folder, so the finally block deletes them. The class-name prefix keeps them apart from
		// the files Zip64UtilTest writes there.
		File a = new File("ZIPUtilTest-a.txt");
		File b = new File("ZIPUtilTest-b.txt");
		try {
			// The target is a bare file name with no parent folder, and unzipEntries must still
			// write it into the working directory.
			UnzipEnvironment environment = UnzipEnvironment.create().addZipEntries(Map.of(b.getName(), Set.of(a.getName())));
			assertTrue(ZIPUtil.unzipEntries(new ZipFile(zipFile), environment, null).isOK());
			assertEquals("beta", Files.readString(a.toPath()));
			// no destination directory: the working directory
			assertTrue(ZIPUtil.unzip(new ZipInputStream(new ByteArrayInputStream(zip)), null, false, null).isOK());
			assertEquals("beta", Files.readString(b.toPath()));
			// Deleting b first shows that the next call writes the file again, rather than the
			// earlier copy passing the check.
			b.delete();
			// The filter entry -> true selects every entry, and the null target again means the
			// working directory.
			assertTrue(ZIPUtil.unzipEntries(new ZipInputStream(new ByteArrayInputStream(zip)), entry -> true, null, false, null).isOK());
			assertEquals("beta", Files.readString(b.toPath()));
		} finally {
			a.delete();
			b.delete();
		}
	}

	@Test
	void entryOutsideTargetIsNotWritten() throws Exception {
		File out = _tmp.resolve("out").toFile();
		IResultStatus<List<Pair<File, Throwable>>> status = ZIPUtil.unzip(
				new ZipInputStream(new ByteArrayInputStream(zipOf("../x", "evil", "ok.txt", "fine"))), out, true, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(EXTRACT_ERROR, status.getMessage());
		// ../x would resolve to the temp folder itself, one level above out. Its absence shows
		// nothing was written outside the target.
		assertFalse(_tmp.resolve("x").toFile().exists());
		assertEquals("fine", Files.readString(out.toPath().resolve("ok.txt")));
	}

	@Test
	void errorPathsReportStatusAndMessage() throws Exception {
		// missing source: recorded, and the run ends with the compress error
		File missing = _tmp.resolve("missing").toFile();
		// The base is the temp folder and the listed file inside it does not exist. No exception
		// is expected; instead an error status whose result list names the missing file first.
		IResultStatus<List<Pair<File, Throwable>>> status = ZIPUtil.zip(new ByteArrayOutputStream(), _tmp.toFile(), List.of(missing), false, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(COMPRESS_ERROR, status.getMessage());
		assertEquals(missing, status.getResult().get(0).getValue1());

		// write failure while compressing
		OutputStream broken = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		// sourceFolder is built here only so that src/a.txt exists. The failure must come from the
		// stream, not from the source.
		status = ZIPUtil.zip(broken, sourceFolder(), List.of(new File(_tmp.toFile(), "src/a.txt")), false, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(COMPRESS_ERROR, status.getMessage());
		assertInstanceOf(IOException.class, status.getException());

		// unreadable archive: cut off inside the entry data
		byte[] data = new byte[10000];
		// A fixed seed gives the same data on every run. Random bytes barely compress, so the
		// archive stays about as large as the data.
		new Random(1).nextBytes(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("data.bin"));
			out.write(data);
		}
		// Keeping half the bytes leaves the local header but cuts into the compressed data, so
		// reading the entry fails with an IOException.
		byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
		status = ZIPUtil.unzip(new ZipInputStream(new ByteArrayInputStream(truncated)), _tmp.resolve("cut").toFile(), false, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(EXTRACT_ERROR, status.getMessage());
		assertInstanceOf(IOException.class, status.getException());
	}
}
