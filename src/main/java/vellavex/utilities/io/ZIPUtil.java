/*
 * Packs files and directory trees into ZIP output, unpacks ZIP input streams or ZipFile objects
 * into directories, compares two archives entry by entry and checks whether a file or URL starts
 * with the ZIP header bytes. Compression recurses through addFile, which names each entry by
 * cutting an absolute base-path prefix off the file's path and can tag entries with extra bytes or
 * route their contents through an MD5 digest. Extraction paths share helpers: handleZipExtra reads
 * those extra bytes back as an identifier to skip an entry or divert it to a handler,
 * isExpectedZipEntry filters by name, and isInsideDirectory keeps output under the destination.
 * The multi-file operations collect per-file failures as file/throwable pairs inside the returned
 * status, and return a cancel status when the monitor is cancelled.
 */
package vellavex.utilities.io;

import vellavex.log.Log;
import vellavex.utilities.Pair;
import vellavex.utilities.status.ResultStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

import vellavex.utilities.status.IResultStatus;

/**
 * Stateless static helpers; every method works only on its arguments, so calls need no ordering
 * between them.
 */
public class ZIPUtil {

	/**
	 * Writes each file or directory tree into the given stream as a ZIP archive, with entry names
	 * relative to basePath; the underlying stream is finished but not closed, so the caller still
	 * owns it.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> zip(OutputStream zippedOutputStream, File basePath,
			Collection<File> filesToInclude, boolean continueOnError, IProgressMonitor progressMonitor) {
		final List<Pair<File, Throwable>> errorFiles = new ArrayList<>();
		final String absoluteBasePath = basePath.getAbsolutePath();
		// The extra 1 skips the separator after the base path: base "/home/a" has length 7, so
		// "/home/a/x/y.txt" is cut at 8 and becomes "x/y.txt".
		final int absoluteBasePathLength = absoluteBasePath.length() + 1;
		try {
			final ZipOutputStream zipOutputStream = new ZipOutputStream(zippedOutputStream);
			for (File file : filesToInclude) {
				if (progressMonitor != null) {
					if (progressMonitor.isCanceled()) {
						return ResultStatus.createCancel(errorFiles);
					}
				}
				try {
					// Files that do not exist are added to errorFiles by addFile without an
					// exception, so they never stop the loop even when continueOnError is false.
					addFileRecursively(zipOutputStream, null, file, absoluteBasePathLength, errorFiles, progressMonitor);
				} catch (final IOException e) {
					errorFiles.add(new Pair<>(file, e));
					// Rethrowing lands in the outer catch, which returns an error status carrying
					// both the collected pairs and the exception.
					if (!continueOnError) {
						throw e;
					}
				}
			}
			// finish writes the archive's central directory without closing the caller's stream;
			// flush pushes it through any buffering underneath.
			zipOutputStream.finish();
			zipOutputStream.flush();
		} catch (final IOException e) {
			return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.compress.errorMessage"), e); //$NON-NLS-1$
		}
		if (errorFiles.isEmpty()) {
			return ResultStatus.createOK(errorFiles);
		} else {
			return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.compress.errorMessage")); //$NON-NLS-1$
		}
	}

	/**
	 * Zips a single file or a whole tree into targetZipFile, skipping files the predicate accepts,
	 * and returns the target file on success; only regular files are visited, so empty directories
	 * get no entry.
	 */
	public static IResultStatus<File> zip(File targetZipFile, File folderOrFileToCompress, Predicate<File> isFilesToBeExcludedFromZip) {
		try {
			// For a single file the root is its parent, so the entry is just the file name; for a
			// folder the root is the folder itself, so "data/sub/a.txt" under root "data" becomes
			// "sub/a.txt" with no folder name prefix.
			final URI rootZipFolderUri = (folderOrFileToCompress.isFile() ? folderOrFileToCompress.getAbsoluteFile().getParentFile() : folderOrFileToCompress).toURI();
			try(ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(targetZipFile))) {
				Files.walkFileTree(folderOrFileToCompress.toPath(), new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						File zipEntryFile = file.toFile();
						// Excluding the target itself stops the archive from trying to include its
						// own partly written file when it lies inside the tree being zipped.
						if ((!targetZipFile.equals(zipEntryFile)) &&  ((isFilesToBeExcludedFromZip == null) || (!isFilesToBeExcludedFromZip.test(zipEntryFile)))) {
							final String relativePath = rootZipFolderUri.relativize(file.toUri()).getPath();
							ZipEntry zipArchiveEntry = new ZipEntry(relativePath);
							try(FileInputStream fis = new FileInputStream(zipEntryFile)) {
								zipOutputStream.putNextEntry(zipArchiveEntry);
								IOUtils.copy(fis, zipOutputStream);
								zipOutputStream.closeEntry();
							}
						}
						return FileVisitResult.CONTINUE;
					}

				});
				// An IOException thrown from the visitor ends the walk and reaches the catch
				// below; try-with-resources still closes the partial archive first.
				zipOutputStream.finish();
				return ResultStatus.createOK(targetZipFile);
			}
		} catch (final IOException e) {
			final String message = "Zip File could not be created. "; //$NON-NLS-1$
			Log.logException(message, e);
			return ResultStatus.createError(message + e.getMessage());
		}
	}

	public static void addFileRecursively(ZipOutputStream zipOutputStream, String parentFolderInZip, File file, int absoluteBasePathLength, List<Pair<File, Throwable>> errorFiles,
			IProgressMonitor progressMonitor) throws IOException {
		addFileRecursively(zipOutputStream, parentFolderInZip, file, absoluteBasePathLength, null, null, errorFiles, progressMonitor);
	}

	/**
	 * Adds the file or tree like addFileRecursively but also returns the lowercase hex MD5 of all
	 * file contents written, or null if MD5 is unavailable; entry headers are not part of the
	 * digest because putNextEntry writes straight to zipOutputStream.
	 */
	public static String addFileRecursivelyWithCreationOfMD5Checksum(ZipOutputStream zipOutputStream, String parentFolderInZip, File file, int absoluteBasePathLength, List<String> entriesToSkip,
			List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor) throws IOException {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			// Closing the DigestOutputStream also closes the wrapped zipOutputStream, so the
			// archive is closed when this method returns and no further entries can be added.
			try(DigestOutputStream digestOutputStream = new DigestOutputStream(zipOutputStream, digest)) {
				addFile(zipOutputStream, parentFolderInZip, file, absoluteBasePathLength, entriesToSkip, null, errorFiles, progressMonitor, digestOutputStream);
				digestOutputStream.flush();
			}
			final byte[] digestBytes = digest.digest();
			if (digestBytes != null) {
				final StringBuilder result = new StringBuilder();
				for (final byte currentByte : digestBytes) {
					// Adding 0x100 forces three hex digits so substring(1) keeps a leading zero:
					// byte 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255, gives 511,
					// "1ff", then "ff".
					result.append(Integer.toString((currentByte & 0xff) + 0x100, 16).substring(1));
				}
				return result.toString();
			}
		} catch (final NoSuchAlgorithmException e) {
			Log.logException("", e); //$NON-NLS-1$
		}
		return null;
	}

	public static void addFileRecursively(ZipOutputStream zipOutputStream, String parentFolderInZip, File file, int absoluteBasePathLength, List<String> entriesToSkip, String zipEntryExtra,
			List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor) throws IOException {
		addFile(zipOutputStream, parentFolderInZip, file, absoluteBasePathLength, entriesToSkip, zipEntryExtra, errorFiles, progressMonitor, null);
	}

	/**
	 * Recursive worker shared by both add variants; a null digestOutputStream means plain copying,
	 * otherwise contents go through the digest stream into the same archive.
	 */
	private static void addFile(ZipOutputStream zipOutputStream, String parentFolderInZip, File file, int absoluteBasePathLength, List<String> entriesToSkip, String zipEntryExtra,
			List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor,
			DigestOutputStream digestOutputStream)
			throws IOException {
		if (file.isFile()) {
			final String entryName;
			if (parentFolderInZip != null) {
				// Names always use forward slashes, whatever the platform separator, and
				// parentFolderInZip is prepended as a folder inside the archive.
				entryName = parentFolderInZip + '/' + file.getAbsolutePath().substring(absoluteBasePathLength).replace('\\', '/');
			} else {
				entryName = file.getAbsolutePath().substring(absoluteBasePathLength).replace('\\', '/');
			}
			boolean skipEntry = false;
			// For files the skip list is matched against the full entry name, while for directory
			// children below it is matched against the bare child name, so "build" skips any child
			// named build at every level.
			if (entriesToSkip != null) {
				skipEntry = entriesToSkip.contains(entryName);
			}
			if (!skipEntry) {
				final ZipEntry zipEntry = new ZipEntry(entryName);
				// The extra bytes carry an identifier string that handleZipExtra later reads back
				// with new String to decide whether an entry is ignored or handed to an
				// IZipEntryHandler.
				if (zipEntryExtra != null && !zipEntryExtra.isEmpty()) {
					zipEntry.setExtra(zipEntryExtra.getBytes());
				}
				zipOutputStream.putNextEntry(zipEntry);
				if (digestOutputStream == null) {
					IOUtils.copy(new FileInputStream(file), zipOutputStream, true, false, progressMonitor);
				} else {
					IOUtils.copy(new FileInputStream(file), digestOutputStream, true, false, progressMonitor);
				}
				zipOutputStream.closeEntry();
			}
		} else {
			if (file.exists()) {
				for (final File childFile : file.listFiles()) {
					boolean skipEntry = false;
					if (entriesToSkip != null) {
						skipEntry = entriesToSkip.contains(childFile.getName());
					}
					if (!skipEntry) {
						addFile(zipOutputStream, parentFolderInZip, childFile, absoluteBasePathLength, entriesToSkip, zipEntryExtra, errorFiles, progressMonitor, digestOutputStream);
					}
				}
			} else {
				// A missing path is recorded as a FileNotFoundException pair rather than thrown,
				// letting the caller's loop carry on.
				errorFiles.add(new Pair<>(file, new FileNotFoundException("File/Directory \"" + file.getAbsolutePath() + "\" does not exist."))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Extracts every entry into destinationDir except those whose extra-data identifier is in
	 * ignoredEntryIdentifier, and closes the stream afterwards; the empty entry set means no name
	 * filtering.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> unzip(ZipInputStream zipInputStream, Set<String> ignoredEntryIdentifier, File destinationDir, boolean continueOnError, IProgressMonitor progressMonitor) {
		return unzipEntriesAndCloseStream(zipInputStream, Collections.emptySet(), ignoredEntryIdentifier, destinationDir, continueOnError, true, null, progressMonitor);
	}

	public static IResultStatus<List<Pair<File, Throwable>>> unzip(ZipInputStream zipInputStream, File destinationDir, boolean continueOnError, IProgressMonitor progressMonitor) {
		// Convenience overload that ignores no identifiers.
		return unzip(zipInputStream, Collections.emptySet(), destinationDir, continueOnError, progressMonitor);
	}

	/**
	 * Reports TRUE only when both archives hold the same entry names with identical contents; a
	 * difference gives an OK status with FALSE, and a read failure gives an error status.
	 */
	public static IResultStatus<Boolean> compare(ZipFile file1, ZipFile file2) {
		final Set<String> entryNameSet1 = new LinkedHashSet<>();
		{
			final Enumeration<? extends ZipEntry> entries1 = file1.entries();
			while (entries1.hasMoreElements()) {
				entryNameSet1.add(entries1.nextElement().getName());
			}
		}
		final Set<String> entryNameSet2 = new LinkedHashSet<>();
		{
			final Enumeration<? extends ZipEntry> entries2 = file2.entries();
			while (entries2.hasMoreElements()) {
				entryNameSet2.add(entries2.nextElement().getName());
			}
		}
		// Walks names in file1's order and stops at the first missing or differing entry, logging
		// which one.
		for (final String entryName : entryNameSet1) {
			if (!entryNameSet2.contains(entryName)) {
				Log.printInfoText(entryName + " not found in {0}", file2.getName()); //$NON-NLS-1$
				return ResultStatus.createOK(Boolean.FALSE);
			}
			try {
				// Removing each matched name leaves in set 2 only the names file1 lacks: file1
				// {a,b} against file2 {a,b,c} leaves {c}, which the check below reports.
				entryNameSet2.remove(entryName);
				if (IOUtils.compareInputStreams(file1.getInputStream(file1.getEntry(entryName)), file2.getInputStream(file2.getEntry(entryName)))) {
					continue;
				} else {
					Log.printInfoText(entryName + " does not match"); //$NON-NLS-1$
					return ResultStatus.createOK(Boolean.FALSE);
				}
			} catch (final Exception e) {
				Log.logException("", e); //$NON-NLS-1$
				// Any failure while reading is an error status holding the exception, with the value
				// FALSE.
				return ResultStatus.createError(Boolean.FALSE, e);
			}
		}
		if (!entryNameSet2.isEmpty()) {
			Log.printInfoText(entryNameSet2.iterator().next() + " not found in {0}", file1.getName()); //$NON-NLS-1$
			return ResultStatus.createOK(Boolean.FALSE);
		}
		return ResultStatus.createOK(Boolean.TRUE);
	}

	/**
	 * RandomAccessFile.readInt reads the first four bytes big-endian and throws EOFException when
	 * the file is shorter than four bytes.
	 */
	public static boolean isZipArchive(File file) throws IOException {
		int first4bytes;
		try (RandomAccessFile raf = new RandomAccessFile(file, "r");) { //$NON-NLS-1$
			first4bytes = raf.readInt();
		}
		return first4bytes == 0x504b0304;
	}
	
	/**
	 * Same check as the File overload for any URL; here a stream shorter than four bytes leaves
	 * the unread buffer bytes zero, so the method returns false instead of throwing.
	 */
	public static boolean isZipArchive(URL url) throws IOException {
		int first4bytes;
		try (InputStream stream = url.openStream();) {
			byte[] buffer = new byte[4];
			stream.readNBytes(buffer, 0, 4);
			first4bytes = 0;
			// Assembles the bytes big-endian to match readInt: 0x12 0x34 0x56 0x78 becomes
			// 0x12345678; masking with 0xFF stops a negative byte such as 0x80 from sign-extending
			// into the higher bits.
			first4bytes |= buffer[0] & 0xFF;
	        first4bytes <<= 8;
	        first4bytes |= buffer[1] & 0xFF;
	        first4bytes <<= 8;
	        first4bytes |= buffer[2] & 0xFF;
	        first4bytes <<= 8;
	        first4bytes |= buffer[3] & 0xFF;	
		}
		return first4bytes == 0x504b0304;
	}

	/**
	 * Reads entries sequentially from the stream and extracts those that pass the extra-data and
	 * name filters; the stream is not closed here, which unzipEntriesAndCloseStream handles.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> unzipEntries(ZipInputStream zipInputStream, Set<String> entries, Set<String> ignoredEntryIdentifier, File destinationDir,
			boolean continueOnError,
			boolean checkIfEntryNameFullMatch, IZipEntryHandler zipEntryHandler, IProgressMonitor progressMonitor) {
		final IProgressMonitor monitor;
		if (progressMonitor == null) {
			monitor = new NullProgressMonitor();
		} else {
			monitor = progressMonitor;
		}
		List<Pair<File, Throwable>> errorFiles = new ArrayList<>();
		try {
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				// The monitor is advanced once when an entry is read and again after it is
				// extracted, and cancellation is checked once per entry.
				monitor.worked(1);
				if (monitor.isCanceled()) {
					return ResultStatus.createCancel(errorFiles);
				}
				if (handleZipExtra(zipInputStream, zipEntry, ignoredEntryIdentifier, zipEntryHandler)) {
					if (isExpectedZipEntry(zipEntry, entries, checkIfEntryNameFullMatch)) {
						final File target = new File(destinationDir, zipEntry.getName());
						// Entries such as "../evil.txt" resolve outside destinationDir; they are
						// recorded as errors and skipped without writing anything.
						if (!isInsideDirectory(destinationDir, target)) {
							errorFiles.add(new Pair<>(target, new IOException("Entry is outside of the target directory: " + zipEntry.getName()))); //$NON-NLS-1$
							continue;
						}
						if (zipEntry.isDirectory()) {
							final File dir = new File(destinationDir, zipEntry.getName());
							dir.mkdirs();
						} else {
							final File file = new File(destinationDir, zipEntry.getName());
							// Parents are created first because a file entry can appear before, or
							// without, its directory entry.
							file.getAbsoluteFile().getParentFile().mkdirs();
							extractToFile(zipInputStream, file, monitor, continueOnError, errorFiles);
						}
						monitor.worked(1);
					}
				}
			}
			if (errorFiles.isEmpty()) {
				return ResultStatus.createOK(errorFiles);
			} else {
				return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage")); //$NON-NLS-1$
			}
		} catch (final IOException e) {
			return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e); //$NON-NLS-1$
		}
	}

	/** Tells whether the file resolves to a location within the destination directory. */
	private static boolean isInsideDirectory(File destinationDir, File file) throws IOException {
		// With no destination, entries are written relative to the working directory, since new
		// File(null, name) is simply new File(name).
		if (destinationDir == null) {
			return true;
		}
		final String destinationPath = destinationDir.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		// The appended separator stops "/out" from accepting "/outside/x", which would pass a
		// plain startsWith; canonical paths resolve "..", and symbolic links, before comparing.
		return filePath.equals(destinationPath) || filePath.startsWith(destinationPath + File.separator);
	}

	/**
	 * Returns false when the copy failed and continueOnError let it pass; the failure is recorded
	 * in errorFiles either way.
	 */
	private static boolean extractToFile(ZipInputStream zipInputStream, File file, IProgressMonitor monitor, boolean continueOnError, List<Pair<File, Throwable>> errorFiles)
			throws IOException {
		try {
			IOUtils.copy(zipInputStream, new FileOutputStream(file), false, true, monitor);
		} catch (final IOException e) {
			errorFiles.add(new Pair<>(file, e));
			if (continueOnError) {
				return false;
			} else {
				throw e;
			}
		}
		return true;
	}

	/**
	 * A null or empty set accepts every entry; otherwise names match exactly, or by prefix when
	 * checkIfEntryNameFullMatch is false, so {"docs/"} accepts "docs/a.txt".
	 */
	private static boolean isExpectedZipEntry(ZipEntry zipEntry, Set<String> entries, boolean checkIfEntryNameFullMatch) {
		if (entries == null || entries.isEmpty()) {
			return true;
		}
		if (checkIfEntryNameFullMatch) {
			return entries.contains(zipEntry.getName());
		} else {
			if (entries.stream().filter(zipEntry.getName()::startsWith).findFirst().orElse(null) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the entry should go on to normal extraction and false when it was ignored
	 * or consumed by the handler; ignoredEntryIdentifier must be non-null whenever an entry has
	 * extra data.
	 */
	private static boolean handleZipExtra(ZipInputStream zipInputStream, ZipEntry entry, Set<String> ignoredEntryIdentifier, IZipEntryHandler zipEntryHandler) {
		if (entry.getExtra() != null) {
			final String entryIdentifier = new String(entry.getExtra());
			// Ignored identifiers are checked first, so an identifier that is both ignored and
			// applicable to the handler is skipped, not handled.
			if (ignoredEntryIdentifier.contains(entryIdentifier)) {
				return false;
			}
			if (zipEntryHandler != null) {
				if (zipEntryHandler.applicableEntrieIdentifier().contains(entryIdentifier)) {
					// The handler receives the stream positioned at this entry's data, so it can
					// read the contents before the next getNextEntry call.
					zipEntryHandler.handleEntry(entry, zipInputStream);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Wraps unzipEntries and closes the stream on every path.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> unzipEntriesAndCloseStream(ZipInputStream zipInputStream, Set<String> entries, Set<String> ignoredEntryIdentifier, File destinationDir,
			boolean continueOnError,
			boolean checkIfEntryNameFullMatch, IZipEntryHandler zipEntryHandler, IProgressMonitor progressMonitor) {
		boolean zipInputStreamClosed = false;
		IResultStatus<List<Pair<File, Throwable>>> status = null;
		try {
			status = unzipEntries(zipInputStream, entries, ignoredEntryIdentifier, destinationDir, continueOnError, checkIfEntryNameFullMatch, zipEntryHandler, progressMonitor);
			zipInputStream.close();
			zipInputStreamClosed = true;
			return status;
		} catch (final IOException e) {
			// unzipEntries turns its own IOExceptions into statuses, so this catch is reached when
			// close fails; the extraction result is kept and the close exception attached.
			return ResultStatus.createError(status != null ? status.getResult() : new ArrayList<Pair<File, Throwable>>(), Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e); //$NON-NLS-1$
		} finally {
			try {
				// Runs after an early runtime exception too; a second close failure here is
				// ignored.
				if (!zipInputStreamClosed) {
					zipInputStream.close();
				}
			} catch (final IOException ignored) {
				// nothing more to do if closing fails
			}
		}
	}

	private static File createFile(File destDir, String name) {
		if (destDir != null) {
			return new File(destDir, name);
		} else {
			return new File(name);
		}
	}

	/**
	 * Extracts by name from a random-access ZipFile: each map key is an entry name and each value
	 * the set of target paths it is written to, so one entry can be copied to several places; the
	 * ZipFile is closed before returning.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> unzipEntries(ZipFile zipFile, UnzipEnvironment unzipEnvironment, IProgressMonitor monitor) {
		final Map<String, Set<String>> entries = unzipEnvironment.getZipEntries();
		final SubMonitor progressMonitor = SubMonitor.convert(monitor, entries.entrySet().size());
		File newFile = null;
		boolean zipFileClosed = false;
		List<Pair<File, Throwable>> errorFiles = new ArrayList<>();
		try {
			if (entries == null) {
				return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage")); //$NON-NLS-1$
			}
			ZipEntry archiveEntry;
			for (final Map.Entry<String, Set<String>> entry : entries.entrySet()) {
				if (progressMonitor != null) {
					progressMonitor.worked(1);
				}
				String entryName = entry.getKey();
				Set<String> fileOrDirectoryNames = entry.getValue();
				// Names absent from the archive are skipped without adding an error.
				archiveEntry = zipFile.getEntry(entryName);
				if (archiveEntry == null) {
					continue;
				}
				boolean isDirectory = archiveEntry.isDirectory();
				for(String fileOrDirectoryName : fileOrDirectoryNames) {
					newFile = createFile(null, fileOrDirectoryName);
					if (isDirectory) {
						newFile.mkdirs();
					} else {
						// create directories; a bare name's parent is the working directory
						newFile.getAbsoluteFile().getParentFile().mkdirs();
						try {
							// Each target opens a fresh input stream on the entry, and a failed
							// copy is recorded while the loop continues with the next target.
							IOUtils.copy(zipFile.getInputStream(archiveEntry), new FileOutputStream(newFile), false, true, progressMonitor);
						} catch (final IOException ioe) {
							errorFiles.add(new Pair<>(newFile, ioe));
						}
					}
				}
			}
			zipFile.close();
			zipFileClosed = true;
			if (progressMonitor != null) {
				progressMonitor.done();
			}
			if (errorFiles.size() == 0) {
				return ResultStatus.createOK(errorFiles);
			} else {
				return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage")); //$NON-NLS-1$
			}
		} catch (final IOException e) {
			return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e); //$NON-NLS-1$
		} finally {
			// make sure the zip file is closed if it was not closed above
			try {
				if (zipFile != null) {
					if (!zipFileClosed) {
						zipFile.close();
					}
				}
			} catch (final IOException ignored) {
				// nothing more to do if closing fails
			}
		}
	}

	/**
	 * Like the filtered stream extraction, but a callback decides per entry; on success the status
	 * holds the files created, with null throwables and no directories, while on failure it holds
	 * errorFiles instead.
	 */
	public static IResultStatus<List<Pair<File, Throwable>>> unzipEntries(ZipInputStream zipInputStream, IZipEntryCallBack zipEntryCallBack, File destinationDir, boolean continueOnError,
			IProgressMonitor progressMonitor) {
		final IProgressMonitor monitor;
		if (progressMonitor == null) {
			monitor = new NullProgressMonitor();
		} else {
			monitor = progressMonitor;
		}
		final List<Pair<File, Throwable>> createdFiles = new ArrayList<>();
		final List<Pair<File, Throwable>> errorFiles = new ArrayList<>();
		try {
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				monitor.worked(1);
				if (monitor.isCanceled()) {
					return ResultStatus.createCancel(errorFiles);
				}
				if (!zipEntryCallBack.handleZipEntry(zipEntry)) {
					continue;
				}
				final File target = new File(destinationDir, zipEntry.getName());
				if (!isInsideDirectory(destinationDir, target)) {
					errorFiles.add(new Pair<>(target, new IOException("Entry is outside of the target directory: " + zipEntry.getName()))); //$NON-NLS-1$
					continue;
				}
				if (zipEntry.isDirectory()) {
					final File dir = new File(destinationDir, zipEntry.getName());
					dir.mkdirs();
				} else {
					final File file = new File(destinationDir, zipEntry.getName());
					file.getAbsoluteFile().getParentFile().mkdirs();
					// The file is listed as created only when extractToFile reports that its copy
					// succeeded.
					if (extractToFile(zipInputStream, file, monitor, continueOnError, errorFiles)) {
						createdFiles.add(new Pair<File, Throwable>(file, null));	
					}
				}
				monitor.worked(1);
			}
			if (errorFiles.isEmpty()) {
				return ResultStatus.createOK(createdFiles);
			} else {
				return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage")); //$NON-NLS-1$
			}
		} catch (final IOException e) {
			return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a fresh temporary directory, extracts the whole stream into it and returns its path
	 * even on error, so the caller can inspect or remove it; the stream is closed by the unzip
	 * call.
	 */
	public static IResultStatus<File> unzipToTemp(InputStream in, String type)
			throws IOException {
		final ZipInputStream zipInputStream = new ZipInputStream(in);
		// createTempFile yields a unique name, which is then turned into a directory by deleting
		// the file and creating a directory at the same path; type is the prefix, so it must be at
		// least three characters.
		final File tempFile = File.createTempFile(type, "dir"); //$NON-NLS-1$
		final boolean delete = tempFile.delete();
		if (!delete) {
			Log.warning("File could not be deleted", tempFile.getAbsolutePath()); //$NON-NLS-1$
		}
		final boolean mkdirs = tempFile.mkdirs();
		if (!mkdirs) {
			Log.warning("Directory could not be created", tempFile.getAbsolutePath()); //$NON-NLS-1$
		}
		// continueOnError is false, so the first entry that fails to write ends the extraction
		// with an error status.
		final IResultStatus<List<Pair<File, Throwable>>> unzip = unzip(zipInputStream, tempFile, false, null);
		if (!unzip.isOK()) {
			return ResultStatus.createError(tempFile, unzip.getMessage());
		}
		return ResultStatus.createOK(tempFile);
	}

}
