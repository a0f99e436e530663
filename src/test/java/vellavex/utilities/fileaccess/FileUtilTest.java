/*
 * Covers FileUtil folder copy, move and delete, and the messages for missing sources. It checks
 * that MD5 checksums from FileUtil and from the checksum streams match the JDK's digest. Lock
 * detection is tested against a lock held by another process and one held in this JVM. The last
 * test checks where a user name is inserted into a file name.
 */
package vellavex.utilities.fileaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@Test
	void copiesMovesAndDeletesAFolderTree(@TempDir Path tmp) throws IOException {
		// getParentFile of src/sub gives src, which will hold a.txt and sub/b.txt.
		File src = Files.createDirectories(tmp.resolve("src/sub")).toFile().getParentFile();
		Files.writeString(tmp.resolve("src/a.txt"), "a");
		Files.writeString(tmp.resolve("src/sub/b.txt"), "b");
		File copy = Files.createDirectory(tmp.resolve("copy")).toFile();

		FileUtil.copyDir(src, copy, true);
		// The destination comes first: copy is moved to moved and then no longer exists.
		FileUtil.moveDir(tmp.resolve("moved").toFile(), copy);
		// The target folder comes first: moved/a.txt is moved into tmp.
		FileUtil.moveFile(tmp.toString(), tmp.resolve("moved/a.txt").toFile());

		assertFalse(copy.exists());
		assertEquals("b", Files.readString(tmp.resolve("moved/sub/b.txt")));
		assertEquals("a", Files.readString(tmp.resolve("a.txt")));
		assertFalse(tmp.resolve("moved/a.txt").toFile().exists());
		// src still holds a.txt, because copyDir left the source in place, so the first unused
		// name is a_1.txt.
		assertEquals(new File(src, "a_1.txt"), FileUtil.getUnusedFileNameInDirectory(src, "a", ".txt"));
		assertTrue(FileUtil.deleteDir(tmp.resolve("moved").toFile()));
		assertFalse(tmp.resolve("moved").toFile().exists());
		assertTrue(src.exists());
	}

	@Test
	void missingSourcesAreReportedWithTheirNames(@TempDir Path tmp) {
		File missing = tmp.resolve("gone.txt").toFile();
		String target = tmp.resolve("t").toString();

		// Each message names the file, its current folder and the target.
		assertEquals("The file gone.txt could not be moved from " + tmp + " to " + target + ".",
				assertThrows(FileNotFoundException.class, () -> FileUtil.moveFile(target, missing)).getMessage());
		assertEquals("The file gone.txt could not be copied from " + tmp + " to " + target + ".",
				assertThrows(IOException.class, () -> FileUtil.copyFile(target, missing)).getMessage());
		assertEquals("The folder " + missing + " could not be moved to " + target + ".",
				assertThrows(FileNotFoundException.class, () -> FileUtil.moveDir(target, missing.toString())).getMessage());
	}

	@Test
	void checksumsEqualTheMd5OfTheBytes(@TempDir Path tmp) throws Exception {
		// 0xFF and 0x80 are negative as Java bytes, so the checksum must count them as unsigned
		// values.
		byte[] data = { 0, 1, (byte) 0xFF, 0x7F, (byte) 0x80, (byte) 0xFF };
		String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
		File file = Files.write(tmp.resolve("d.bin"), data).toFile();
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		SvnCheckSumCalcOutputStream out = new SvnCheckSumCalcOutputStream(written);
		for (byte b : data) {
			// as FilterOutputStream passes bytes on: 0xFF arrives as -1
			out.write(b);
		}

		// Both values of the flag must give the same checksum.
		assertEquals(md5, FileUtil.calculateChecksum(file, false));
		assertEquals(md5, FileUtil.calculateChecksum(file, true));
		assertEquals(md5, out.getChecksum());
		// The output stream passes every byte through unchanged.
		assertArrayEquals(data, written.toByteArray());

		// bytes read again after reset count once
		SvnCheckSumCalcInputStream in = new SvnCheckSumCalcInputStream(new ByteArrayInputStream(data));
		// The stream reads 1 byte, marks, reads 3, and resets back to position 1. readAllBytes
		// then reads the last 5 bytes, so the 3 bytes read twice still count once: the checksum
		// covers the 6 bytes and the length is 6.
		in.read();
		in.mark(data.length);
		in.read(new byte[3], 0, 3);
		in.reset();
		in.readAllBytes();
		assertEquals(md5, in.getChecksum());
		assertEquals(data.length, in.getLength());
	}

	@Test
	void fileIsLockedWhileAnotherProcessHoldsTheLock(@TempDir Path tmp) throws Exception {
		File document = Files.writeString(tmp.resolve("doc.txt"), "x").toFile();
		// The JDK launcher runs this single source file directly; the child locks the whole file,
		// prints "locked", and holds the lock until its stdin closes.
		Path locker = Files.writeString(tmp.resolve("Locker.java"), "public class Locker { public static void main(String[] a) throws Exception {"
				+ " try (var f = new java.io.RandomAccessFile(a[0], \"rw\"); var l = f.getChannel().lock()) {"
				+ " System.out.println(\"locked\"); System.in.read(); } } }");
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				locker.toString(), document.toString()).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			// Waiting for "locked" ensures the lock is held before the check.
			assertEquals("locked", out.readLine());
			assertTrue(FileUtil.isFileLocked(document));
			// Closing stdin ends System.in.read, so the child releases the lock and exits.
			process.getOutputStream().close();
			assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		} finally {
			// destroy in finally keeps a failed assertion from leaving the child process running.
			process.destroy();
		}
		assertFalse(FileUtil.isFileLocked(document));
	}

	@Test
	void fileLockedInThisJvmIsNotDeleteable(@TempDir Path tmp) throws Exception {
		File document = Files.writeString(tmp.resolve("doc.txt"), "x").toFile();
		try (RandomAccessFile file = new RandomAccessFile(document, "rw"); FileLock lock = file.getChannel().lock()) {
			// The lock held by this JVM makes the file count as not deletable.
			assertFalse(FileUtil.isAllDeleteableOrDeleted(document));
			// the check closed the file it opened
			Path fds = Path.of("/proc/self/fd");
			// /proc/self/fd exists only on Linux-like systems; elsewhere the rest of the test is
			// skipped.
			assumeTrue(Files.isDirectory(fds));
			Path real = document.toPath().toRealPath();
			try (Stream<Path> open = Files.list(fds)) {
				// Exactly one descriptor, the test's own RandomAccessFile, still points at the
				// file, so the check closed whatever it opened.
				assertEquals(1, open.filter(fd -> real.equals(linkTarget(fd))).count());
			}
		}
	}

	/**
	 * A descriptor may close between listing and reading, or may not be a link; null then never
	 * equals the real path.
	 */
	private static Path linkTarget(Path link) {
		try {
			return Files.readSymbolicLink(link);
		} catch (IOException e) {
			return null;
		}
	}

	@Test
	void userNameIsAttachedBeforeTheExtension() {
		// The name goes before the extension, or at the end when there is no dot.
		assertEquals("out/data_abc.zip", FileUtil.attachUserNameToZipFile("out/data.zip", "abc"));
		assertEquals("out/report_abc", FileUtil.attachUserNameToZipFile("out/report", "abc"));
		assertEquals("backup_abc", FileUtil.attachUserNameToZipFile("backup", "abc"));
	}
}
