package vellavex.utilities.fileaccess;

import vellavex.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

@SuppressWarnings("PMD.GodClass")
public class FileUtil {

	// @formatter:off
	public static final String REPLACE_CHAR_FOR_INVALID_CHAR_IN_FILENAMES = "_"; // $NON-NLS-1$
	public static final char REPLACE_CHAR_FOR_INVALID_CHAR_IN_FILENAMES_CHAR = '_';
	
	/**
	 * Characters replaced or detected in names: backslash, slash, colon, quote, star, question
	 * mark, angle brackets and bar.
	 */
	private static final String PATH_PATTERN_REPLACE = "[\\\\/:\"*?<>|]"; // $NON-NLS-1$				 
	private static final String PATH_REGEXP = 

	// Exceptions
	"(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(?:\\.[^.]*)?$)" +

	// Valid characters
	"[^<>:\"/\\\\|?*\\x00-\\x1F]*" +

	// Ends in valid character
	"[^<>:\"/\\\\|?*\\x00-\\x1F\\ .]";
	
	private static final Pattern PATH_PATTERN = Pattern.compile(PATH_REGEXP,
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.COMMENTS);
	private static final Pattern COMPILED_PATH_REPLACE = Pattern.compile(PATH_PATTERN_REPLACE,
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.COMMENTS);
	// @formatter:on

	private static final char[] HEX_LITERALS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f', };

	/**
	 * Files are deleted as they are visited, and each directory is deleted only after all its
	 * entries. walkFileTree does not follow symbolic links by default, so links are removed
	 * themselves, not their targets.
	 */
	private static final class DeleteDirectoryFileVisitor extends SimpleFileVisitor<Path> {
		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			Files.delete(file);
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
			Files.delete(dir);
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Returns a file from the given {@link URL}. It tries to resolve the path of a bundle URL. See {@link FileLocator}.
	 * 
	 * @param url
	 * @return The file.
	 */
	public static File getFile(URL url) {

		try {
			// Non-file URLs, such as bundle URLs, are resolved by FileLocator. If the result still
			// is not a file URL, an IllegalArgumentException is thrown.
			final URL fileUrl = "file".equals(url.getProtocol()) ? url
					: FileLocator.resolve(url); //$NON-NLS-1$

			if ("file".equals(fileUrl.getProtocol())) { //$NON-NLS-1$
				File file = null;

				try {
					file = new File(fileUrl.toURI());
				} catch (URISyntaxException e) {
					// toURI rejects URLs with unescaped characters such as spaces. The raw path is
					// then used as it is, without decoding.
					file = new File(fileUrl.getPath());
				}

				return file;
			} else {
				throw new IllegalArgumentException("only 'file' is supported as protocol here for URL: " + url); //$NON-NLS-1$
			}
		} catch (IOException e) {
			// An IOException from resolving is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 
	 * @param uri
	 *            may not be null
	 * 
	 * @return the file handle of the given uri (does not need to exist)
	 */
	public static File getFile(URI uri) {
		Objects.requireNonNull(uri);
		return new File(uri);
	}

	public static boolean deleteDir(File toDelete, boolean deleteReadOnlyFiles) {
		return deleteDir(toDelete, true, deleteReadOnlyFiles);
	}

	public static boolean deleteDir(File toDelete) {
		return deleteDir(toDelete, true, true);
	}

	public static boolean deleteDirectoryContent(File dir, boolean deleteReadOnlyFiles) {
		return deleteDir(dir, false, deleteReadOnlyFiles);
	}

	public static boolean deleteDirectoryContent(File dir) {
		return deleteDir(dir, false, true);
	}

	/**
	 * Recursively deletes a given file directory or just the content of the
	 * directory.
	 * 
	 * @param dir
	 *            A file or a directory to delete
	 * @param deleteRootDir
	 *            to decide if the content of the directory only should be deleted or if the root
	 *            should be deleted as well.
	 * @param deleteReadOnlyFiles
	 *            If <code>false</code> this method will fail on read only files.
	 */
	private static boolean deleteDir(File dir, boolean deleteRootDir, boolean deleteReadOnlyFiles) {
		if (dir == null) {
			return false;
		}
		// list() returns null on an I/O error, and the directory is then treated as having no
		// children.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String element : children) {
					// Children are always deleted completely, including their own root, whatever
					// deleteRootDir says. The loop stops at the first failure, so later children
					// remain.
					boolean success = deleteDir(new File(dir, element), deleteReadOnlyFiles);
					if (!success) {
						return false;
					}
				}
			}
		}

		if (deleteRootDir) {
			try {
				if (deleteReadOnlyFiles) {
					// Make sure you delete read only files too
					dir.setWritable(true);
				}
				// deleteIfExists returns false when the path is already gone, so a missing path
				// reports failure. It throws if a directory still has entries.
				return Files.deleteIfExists(dir.toPath());
			} catch (IOException e) {
				// Read-only is only reported as the cause when this call did not try to make the
				// entry writable.
				if (!deleteReadOnlyFiles && !dir.canWrite()) {
					Log.logExceptionSilent("File: " + dir.getAbsolutePath() + "is read only", e); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					Log.logExceptionSilent("Unable to delete file", e);
				}
				return false;
			}
		}
		// This is also reached when deleteRootDir is false and dir is a plain file, which is then
		// left untouched.
		return true;

	}

	/**
	 * Deletes a file directory and its content (sub directory and files within)
	 * recursively.
	 * 
	 * @param toDelete
	 *            The directory to delete
	 * @deprecated Please use {@link FileUtil#deleteDirectoryAndContent(Path)} instead
	 */
	@Deprecated
	public static void deleteDirectoryAndContent(File toDelete) {
		File[] listFiles = toDelete.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				deleteDirectoryAndContent(file);
			}
		}
		toDelete.delete();
	}

	/**
	 * Deletes a file directory and its content (sub directory and files within)
	 * recursively.
	 * 
	 * @param directory
	 *            The directory to delete
	 * @throws IOException
	 *             may be thrown if files have been deleted in the meanwhile
	 */
	public static void deleteDirectoryAndContent(final Path directory) throws IOException {
		if (directory.toFile().exists()) {
			// The walk stops at the first IOException and leaves whatever has not been deleted yet
			// in place.
			Files.walkFileTree(directory, new DeleteDirectoryFileVisitor());
		}
	}

	/**
	 * Method signatures without checked {@link IOException}. Deletes a file directory and its content (sub directory
	 * and files within).
	 * 
	 * @param directory
	 *            The directory to delete
	 */
	public static void deleteDirectoryAndContentUnchecked(final Path directory) {
		if (directory.toFile().exists()) {
			try {
				Files.walkFileTree(directory, new DeleteDirectoryFileVisitor());
			} catch (IOException e) {
				Log.logException("Error during deletion of directory", e);
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Check if a file and its contents (if directory) can be deleted.
	 * 
	 * @param file
	 *            to check if it or all its contents can be deleted
	 * @return true if either the file does not exist or all contents which existed can be deleted.
	 */

	public static final boolean isAllDeleteableOrDeleted(File file) {
		if (file == null) {
			return false;
		}
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			if (file.list() != null) {
				for (String element : file.list()) {
					if (!isAllDeleteableOrDeleted(new File(file, element))) {
						return false;
					}
				}
			} else {
				// A directory whose listing fails is treated as deletable.
				return true;
			}
		} else {
			RandomAccessFile randomAccessFile = null;
			FileChannel channel = null;
			FileLock lock = null;
			try {
				// Opening with "rw" needs write permission, so a read-only file fails here and
				// counts as not deletable.
				randomAccessFile = new RandomAccessFile(file, "rw"); //$NON-NLS-1$
				channel = randomAccessFile.getChannel();
				// tryLock returns null when another process holds a lock on the file.
				lock = channel.tryLock();

				return lock != null && lock.isValid();
			} catch (OverlappingFileLockException | IOException e) {
				// Alternativ hier auch wieder exception werfen zur ueberpruefung im aufrufenden code.
				return false;
			} finally {
				closeSafely(randomAccessFile, channel, lock);
			}
		}
		// for disk case directory is not empty and write protection by subdirectories.
		return true;
	}

	private static void closeSafely(RandomAccessFile randomAccessFile, FileChannel channel, FileLock lock) {
		// The file is closed also when no lock was got.
		if (randomAccessFile != null) {
			try {
				if (lock != null) {
					lock.release();
				}
				if (channel != null) {
					channel.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				// File can not be released properly.
			}
		}
	}

	/**
	 * Appends a new line at end of a file.
	 * 
	 * @param sourcePath
	 *            should be fullqualified
	 */
	public static void appendNewLine(String sourcePath) {

		File source = new File(sourcePath);
		appendNewLine(source);

	}

	public static void appendNewLine(File source) {
		if (source.exists()) {
			try (FileWriter fileWriter = new FileWriter(source, true);
					BufferedWriter buffWriter = new BufferedWriter(fileWriter);) {
				buffWriter.newLine();
			} catch (IOException e) {
				// file can't opened or can't closed properly
			}
		}
	}

	public static void copyFile(String sourcePath, String destPath) throws IOException {
		copyFile(sourcePath, destPath, false);
	}

	public static void copyFile(String sourcePath, String destPath, boolean append) throws IOException {
		File source = new File(sourcePath);
		File dest = new File(destPath);
		copyFile(source, dest, append);
	}

	public static void copyFile(String sourcePath, File dest, boolean append) throws IOException {
		File source = new File(sourcePath);
		copyFile(source, dest, append);
	}

	public static void copyFile(File in, File out) throws IOException {
		copyFile(in, out, false);
	}

	public static void copyFile(File in, File out, boolean append) throws IOException {
		// Opening the output without append truncates it. Copying a file onto the same path would
		// therefore empty the source before it is read. A null source is ignored without error.
		if (in == null || in.equals(out)) {
			return;
		}
		try (FileInputStream is = new FileInputStream(in); FileOutputStream os = new FileOutputStream(out, append);) {
			try (FileChannel sourceChannel = is.getChannel();
					FileChannel destinationChannel = os.getChannel();) {
				// 2^20 bytes handled at the same time
				int maxCount = 1 * 1024 * 1024;
				long size = sourceChannel.size();
				long position = 0;
				while (position < size) {
					// transferTo may move fewer bytes than asked, so position advances by the
					// count actually returned until the whole source size has been sent, at most 1
					// MiB per call.
					position += sourceChannel.transferTo(position, maxCount, destinationChannel);
				}
			}
		}
	}

	/**
	 * Copies one directory (source) and all included files and optionally sub
	 * directories to another directory (destination).
	 * 
	 * @param srcDir
	 *            The source directory
	 * @param dstDir
	 *            The destination directory
	 * @param copySubDirs
	 *            If <code>true</code> subfolders are copied as well.
	 * @throws IOException
	 */
	public static void copyDir(File srcDir, File dstDir, boolean copySubDirs) throws IOException {
		copyDir(srcDir, dstDir, copySubDirs, null);
	}

	/**
	 * Copies one directory (source) and all included files and optionally sub
	 * directories to another directory (destination).
	 * 
	 * @param srcDir
	 *            The source directory
	 * @param dstDir
	 *            The destination directory
	 * @param copySubDirs
	 *            If <code>true</code> subfolders are copied as well.
	 * @param filter
	 *            Optional filter to only include wanted files/ignore others.
	 * @throws IOException
	 */
	public static void copyDir(File srcDir, File dstDir, boolean copySubDirs, FileFilter filter) throws IOException {
		File[] children;
		if (filter != null) {
			children = srcDir.listFiles(filter);
		} else {
			children = srcDir.listFiles();
		}

		if (children == null) {
			return;
		}

		for (File element : children) {
			if (copySubDirs && element.isDirectory()) {
				File subDir = new File(dstDir, element.getName());
				Files.createDirectories(subDir.toPath());
				// Subdirectories are copied without the filter, so the filter applies to the top
				// level only.
				copyDir(element, subDir, copySubDirs);
			}
			// Files are always copied and overwrite existing targets. Directories are skipped
			// unless copySubDirs is set.
			if (element.isFile()) {
				File subFile = new File(dstDir, element.getName());
				copyFile(element, subFile);
			}
		}
	}

	public static File createTempDirectory(final String prefix) throws IOException {
		return Files.createTempDirectory(prefix).toFile();
	}

	public static File createFileWithRandomData(File parentFolder, String fileName, int fileSizeInMB,
			IProgressMonitor progressMonitor) throws IOException {
		checkProgressCanceled(progressMonitor);
		File file = new File(parentFolder, fileName);
		// The size is in KB, so fileSizeInMB above 2097151 overflows int.
		int fileSizeInKB = fileSizeInMB * 1024;
		fillFileWithRandomData(file, fileSizeInKB, progressMonitor);
		return file;
	}

	public static void fillFileWithRandomData(File file, int fileSizeInKB, IProgressMonitor progressMonitor)
			throws IOException {
		// One tick per KB written. The file ends up exactly fileSizeInKB * 1024 bytes long.
		SubMonitor subMonitor = SubMonitor.convert(progressMonitor, fileSizeInKB);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < fileSizeInKB; i++) {
				// Cancelling throws OperationCanceledException and leaves a partly written file.
				checkProgressCanceled(subMonitor);
				subMonitor.worked(1);
				byte[] bytes = new byte[1024];
				new Random().nextBytes(bytes);
				out.write(bytes);
			}
		}
		SubMonitor.done(subMonitor);
	}

	/**
	 * The monitor must not be null.
	 */
	private static void checkProgressCanceled(IProgressMonitor progressMonitor) {
		if (progressMonitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	public static IStatus canWriteFile(File file) {
		if (file.exists() && !file.canWrite()) {
			return new Status(IStatus.ERROR, //
					"vellavex.utilities", // $NON-NLS-1$
					-1, //
					Messages.getString("FileUtil.SaveError.message", file), // $NON-NLS-1$
					new IOException(Messages.getString("FileUtil.SaveError.message", file))); // $NON-NLS-1$
		}
		return Status.OK_STATUS;
	}

	public static boolean isFileLocked(File document) {
		if (!document.exists()) {
			return false;
		}
		boolean locked = false;
		FileLock lock = null;
		FileChannel channel = null;
		try {
			try (RandomAccessFile randomAccessFile = new RandomAccessFile(
					document,
					"rw")) { //$NON-NLS-1$
				channel = randomAccessFile.getChannel();
				lock = channel.tryLock();
				// null means another process holds the lock
				locked = lock == null;
			}
		} catch (OverlappingFileLockException | IOException e) {
			Log.logException("Exception occured by trying to lock the file {0}", e, document.getAbsolutePath()); //$NON-NLS-1$
			locked = true;
		}
		try {
			if (channel != null) {
				if (lock != null) {
					lock.release();
				}
				channel.close();
			}
		} catch (IOException e) {
			// lock or channel can not be released properly
		}
		return locked;
	}

	/**
	 * Filenames cannot contain characters which symbolize commands of operating
	 * systems, like / or \.
	 * The character which replaces the invalid characters should increase readability.
	 * 
	 * @param name
	 *            A file name without path.
	 * @param replaceChar
	 *            A valid char.
	 * @return A valid file name.
	 */
	public static String getFileConformName(String name, char replaceChar) {
		String result = name;
		char replace = replaceChar;

		Character[] notAllowed = new Character[] { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };
		// If the replacement character is itself forbidden, it falls back to '_'. The result then
		// never contains any of these nine characters.
		if (Arrays.asList(notAllowed).contains(replace)) {
			replace = '_';
		}

		for (char c : notAllowed) {
			result = result.replace(c, replace);
		}
		return result;
	}

	/**
	 * Returns the extension of the given file. The '.' will be stripped. If the
	 * file has no extension an empty string will be returned.
	 * 
	 * @param file
	 *            The file
	 * @return The extension or an empty string.
	 */
	public static String getExtension(File file) {
		String ext = null;
		final String fileName = file.getName();
		int index = fileName.lastIndexOf('.');

		// index > 0 skips names starting with a dot, such as ".project", and the upper bound skips
		// a trailing dot. Both give "". For example, "Report.PDF" gives "pdf".
		if (index > 0 && index < fileName.length() - 1) {
			ext = fileName.substring(index + 1).toLowerCase();
		}

		if (ext == null) {
			return ""; //$NON-NLS-1$
		}

		return ext;
	}

	/**
	 * Moves a file in the local file system to an complete new path.
	 * characteristics.
	 * 
	 * @param newNameAndPath
	 *            The file in full qualified form. Must be a file name in the
	 *            form of FileName, no directories are moved.
	 * @param file
	 *            The original file with name to be changed.
	 */
	public static void moveAndRenameFile(File newNameAndPath, File file) throws IOException {
		if (!file.exists() || file.isDirectory()) {
			throw new FileNotFoundException(Messages.getString("FileUtil.file.moving.failed", //$NON-NLS-1$
					file.getName(), file.getParentFile().getName(), newNameAndPath.getAbsolutePath()));
		}

		// Paths are compared as given, not after resolution.
		if (!newNameAndPath.equals(file)) {
			// Make destination file writeable in case the file is read-only
			boolean setDestFileReadOnly = makeWritable(newNameAndPath);
			try {
				// renameTo can fail, for example across file systems. The fallback copies the file
				// and then deletes the source.
				boolean isMoved = file.renameTo(newNameAndPath);

				if (!isMoved) {
					copyFile(file, newNameAndPath);

					if (!newNameAndPath.exists()) {
						throw new IOException(Messages.getString("FileUtil.file.moving.failed", file.getName(), //$NON-NLS-1$
								file.getParentFile().getName(), newNameAndPath.getAbsolutePath()));
					}

					// deleteDir removes a plain file directly. Its result is ignored, so the
					// source may remain beside the copy.
					FileUtil.deleteDir(file); // could not wait for it to be
					// garbage collected...
				}
			} finally {
				if (setDestFileReadOnly) { // reset read-only if it was
											// changed
					// before
					newNameAndPath.setReadOnly();
				}
			}
		}
	}

	/**
	 * Moves a file in the local file system to an complete new path.
	 * characteristics.
	 * 
	 * @param newPathName
	 *            The complete new path.
	 * @param file
	 *            The original file.
	 */
	public static void moveFile(String newPathName, File file) throws IOException {
		String oldPathName = file.getParentFile().getAbsolutePath();
		String fileName = file.getName();
		if (!file.exists() || file.isDirectory()) {
			throw new FileNotFoundException(
					Messages.getString("FileUtil.file.moving.failed", fileName, oldPathName, newPathName)); //$NON-NLS-1$
		}

		// Move file
		if (!oldPathName.equals(newPathName)) {
			// Make destination file writeable in case the file is read-only
			File destFile = new File(newPathName, fileName);
			boolean setDestFileReadOnly = makeWritable(destFile);
			try {
				boolean isMoved = file.renameTo(destFile);

				if (!isMoved) {
					copyFile(file, destFile);

					if (!destFile.exists()) {
						throw new IOException(
								Messages.getString("FileUtil.file.moving.failed", fileName, oldPathName, newPathName)); //$NON-NLS-1$
					}

					FileUtil.deleteDir(file); // could not wait for it to be
					// garbage collected...
				}
			} finally {
				if (setDestFileReadOnly) { // reset read-only if it was
											// changed
					// before
					destFile.setReadOnly();
				}
			}
		}
	}

	/**
	 * Moves a complete directory onto another directory including folder within the
	 * fromDir path.
	 * 
	 * 
	 * @param toDir
	 *            The destination directory
	 * @param fromDir
	 *            The directory to move
	 * @throws IOException
	 */
	public static void moveDirIncludingFromDirHierarchy(String toDir, String fromDir) throws IOException {
		// Without a separator, lastIndexOf gives -1 and the whole string is the segment. For
		// example, "/a/b/src" with toDir "/t" moves to "/t/src". A trailing separator gives an
		// empty segment.
		int separatorIndex = fromDir.lastIndexOf(File.separator);
		String lastSegment = fromDir.substring(separatorIndex + 1);
		String newDir = toDir + File.separator + lastSegment;
		moveDir(newDir, fromDir);
	}

	/**
	 * Moves a complete directory onto another directory
	 * 
	 * @param toDir
	 *            The destination directory
	 * @param fromDir
	 *            The directory to move
	 * @throws IOException
	 */
	public static void moveDir(File toDir, File fromDir) throws IOException {
		moveDir(toDir.getAbsolutePath(), fromDir.getAbsolutePath());
	}

	/**
	 * Moves a complete directory onto another directory
	 * 
	 * @param toDir
	 *            The destination directory
	 * @param fromDir
	 *            The directory to move
	 * @throws IOException
	 */
	public static void moveDir(String toDir, String fromDir) throws IOException {
		File fromDirFile = new File(fromDir);
		if (!fromDirFile.exists() || !fromDirFile.isDirectory()) {
			throw new FileNotFoundException(Messages.getString("FileUtil.dir.moving.failed", fromDir, toDir)); //$NON-NLS-1$
		}

		File toDirFile = new File(toDir);
		File toParentFile = toDirFile.getParentFile();

		// Make destination directory writeable in case the directory is read-only
		boolean setDestDirReadOnly = makeWritable(toParentFile);
		try {
			boolean isMoved = fromDirFile.renameTo(toDirFile);

			if (!isMoved) {
				if (!toParentFile.exists()) {
					// mkdir creates only this one level.
					toParentFile.mkdir();
				}

				if (!toDirFile.exists()) {
					toDirFile.mkdir();
				}

				FileUtil.copyDir(fromDirFile, toDirFile, true);

				if (!toDirFile.exists()) {
					throw new IOException(Messages.getString("FileUtil.dir.moving.failed", fromDir, toDir)); //$NON-NLS-1$
				}

				FileUtil.deleteDir(fromDirFile); // could not wait for it to be
				// garbage collected...
			}
		} finally {
			if (setDestDirReadOnly) { // reset read-only if it was changed
										// before
				toParentFile.setReadOnly();
			}
		}
	}

	/**
	 * Copies a file in the local file system to an complete new path.
	 * 
	 * @param newPathName
	 *            The complete new path
	 * @param file
	 *            The original file
	 */
	public static void copyFile(String newPathName, File file) throws IOException {
		String oldPathName = file.getParentFile().getAbsolutePath();
		String fileName = file.getName();
		if (!file.exists() || file.isDirectory()) {
			throw new IOException(Messages.getString("FileUtil.file.copy.failed", fileName, oldPathName, newPathName)); //$NON-NLS-1$
		}

		// Copy file
		if (!oldPathName.equals(newPathName)) {
			// Make destination file writeable in case the file is read-only
			File destFile = new File(newPathName, fileName);
			boolean setDestFileReadOnly = makeWritable(destFile);
			try {
				FileUtil.copyFile(file, destFile);

				if (!destFile.exists()) {
					throw new IOException(
							Messages.getString("FileUtil.file.copy.failed", fileName, oldPathName, newPathName)); //$NON-NLS-1$
				}
			} finally {
				if (setDestFileReadOnly) { // reset read-only if it was changed
					// before
					destFile.setReadOnly();
				}
			}
		}
	}

	/**
	 * creates a directory with given path
	 * 
	 * @param directoryPath
	 * @throws IOException
	 *             is thrown if the directory could not be created
	 * @return file object for created directory
	 */
	public static File createDirectory(String directoryPath) throws IOException {
		File dir = new File(directoryPath);
		// An existing regular file at the path is returned without error.
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IOException("directory couldn't be created"); //$NON-NLS-1$
			}
		}
		return dir;
	}

	/**
	 * Compares creation time of two files.
	 * 
	 * @param firstFile
	 *            The first file which is compared with another file
	 * @param fileToCompare
	 *            The second file which is compared with the first file
	 * @return True if the first file is newer than the file to compare,
	 *         otherwise false
	 */
	public static boolean isFirstFileNewer(File firstFile, File fileToCompare) {
		long firstFileTime = 0;
		long file2CompareTime = 0;
		if (firstFile.exists()) {
			if (fileToCompare.exists()) {
				firstFileTime = firstFile.lastModified();
				file2CompareTime = fileToCompare.lastModified();
			} else {
				Log.errorMessage("Two files creation time were compared but the file {0} that is compared does not exist", //$NON-NLS-1$
						fileToCompare);
			}
		} else {
			Log.errorMessage("Two files creation time were compared but the first file {0} does not exist", firstFile); //$NON-NLS-1$
		}
		// Missing files leave both times at 0, so the result is false. Equal times also give
		// false.
		if (firstFileTime > file2CompareTime) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean validatePathSegment(String pathSegment) {
		// The lookahead rejects reserved device names, with or without an extension and in any
		// case, for example "con.txt". The last character may not be a space or a dot, and an
		// empty segment never matches.
		return PATH_PATTERN.matcher(pathSegment).matches();
	}

	public static boolean doFileNameContainsInvalidChars(String internalFileName) {
		// find reports true on a single occurrence anywhere in the name.
		return COMPILED_PATH_REPLACE.matcher(internalFileName).find();
	}

	public static String correctPathSegment(String pathSegment) {
		// For example, "a/b:c" becomes "a_b_c". Line breaks are not in the pattern, so they are
		// replaced separately.
		String result = COMPILED_PATH_REPLACE.matcher(pathSegment).replaceAll("_"); //$NON-NLS-1$
		result = result.replace('\r', '_');
		result = result.replace('\n', '_');

		return result;
	}

	/**
	 * Copies one directory (source) and all included files and optionally sub
	 * directories to another directory (destination).
	 * 
	 * @param targetDir
	 *            The destination directory
	 * @param srcDir
	 *            The source directory
	 * @param copySubDirs
	 *            If <code>true</code> subfolders are copied as well
	 * @throws IOException
	 */
	public static void copyDirIncludingFromDirHierarchy(String targetDir, String srcDir, boolean copySubDirs)
			throws IOException {
		int separatorIndex = srcDir.lastIndexOf(File.separator);
		String lastSegment = srcDir.substring(separatorIndex + 1);
		String targetPath = targetDir + File.separator + lastSegment;
		File targetDirectory = new File(targetPath);
		// The target directory is created even if the source lists nothing.
		Files.createDirectories(targetDirectory.toPath());
		File srcDirectory = new File(srcDir);
		copyDir(srcDirectory, targetDirectory, copySubDirs);
	}

	public static List<File> getAllJustFiles(String directory) {

		File dir = new File(directory);
		return getAllJustFiles(dir);
	}

	public static List<File> getAllJustFiles(File directory) {
		List<File> retVal = new ArrayList<>();

		if (directory.listFiles() != null) {
			for (File file : directory.listFiles()) {
				if (file.isFile()) {
					retVal.add(file);
				}
			}
		}
		return retVal;

	}

	public static String calculateChecksum(File file, boolean forSvn) {
		if (forSvn) {
			return calculateChecksumForSvn(file);
		} else {
			return calculateChecksum(file);
		}
	}

	public static String calculateChecksum(File file) {
		if (file != null && file.exists() && file.isFile()) {
			try (InputStream is = new FileInputStream(file)) {
				return calculateChecksum(is);
			} catch (IOException e) {
				Log.logException(
						Messages.getString("Filetransfer.exception", //$NON-NLS-1$
								Messages.getString("Filetransfer.calculation.checksum.failed")), //$NON-NLS-1$
						e);
				return null;
			}
		}
		return null;
	}

	public static String calculateChecksum(InputStream is) {
		try {
			return createChecksum(is);
		} catch (NoSuchAlgorithmException | IOException e) {
			Log.logException(Messages.getString("Filetransfer.exception", //$NON-NLS-1$
					Messages.getString("Filetransfer.calculation.checksum.failed")), //$NON-NLS-1$
					e);
		}
		return null;
	}

	private static String createChecksum(InputStream is) throws NoSuchAlgorithmException, IOException {
		MessageDigest complete = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		// The digest is updated as bytes pass through, so the loop only has to drain the stream.
		// Closing the wrapper also closes the caller's stream.
		try (DigestInputStream inputStream = new DigestInputStream(new BufferedInputStream(is), complete);) {
			byte[] buffer = new byte[65536];
			int numRead;
			do {
				numRead = inputStream.read(buffer);
			} while (numRead != -1);

			byte[] digest = complete.digest();
			if (digest != null) {
				StringBuilder result = new StringBuilder();
				for (byte element : digest) {
					// Each byte becomes exactly two lowercase hex digits: adding 0x100 forces a
					// third digit that substring(1) then drops. For example, 0x0A gives 266, which
					// is "10a" and becomes "0a", and -1 gives 511, which is "1ff" and becomes
					// "ff".
					result.append(Integer.toString((element & 0xff) + 0x100, 16).substring(1));
				}
				return result.toString();
			}
			return null;
		}
	}

	public static String calculateChecksumForSvn(File file) {
		if (file != null && !file.isDirectory() && file.exists()) {

			try (SvnCheckSumCalcInputStream inputStream = new SvnCheckSumCalcInputStream(
					new BufferedInputStream(new FileInputStream(file)))) {

				// Step 1: read whole file
				byte[] buffer = new byte[16384];
				int byteFromStream;
				do {
					// getChecksum is called only after the stream has reached end of input.
					byteFromStream = inputStream.read(buffer);
				} while (byteFromStream >= 0);

				// Step 2: calculate checksum
				return inputStream.getChecksum();
			} catch (IOException e) {
				Log.logException("", e);
				return null;
			}
		}
		return null;
	}

	public static String toHexString(MessageDigest digest) {
		if (digest == null) {
			return null;
		}

		byte[] result = digest.digest();
		StringBuilder hexDigest = new StringBuilder();

		for (byte element : result) {
			buildHexNumberString(hexDigest, element);
		}

		return hexDigest.toString();
	}

	private static void buildHexNumberString(StringBuilder target, byte b) {
		int low = b & 0xF;
		// Shift binds tighter than &, so this is (b >> 4) & 0xF. The mask discards the sign bits
		// that the shift copies in for negative bytes. For example, byte 0xAA (-86) shifts to -6,
		// and masking gives 0xA.
		int high = b >> 4 & 0xF;

		target.append(HEX_LITERALS[high]);
		target.append(HEX_LITERALS[low]);
	}

	/**
	 * Check if a directory contains only folders without files.
	 * 
	 * @param directory
	 *            {@link File} directory which may contain only folders
	 * @return true if directory contains only folders else if it contains a file somewhere or other file then a directory
	 *         or the parameter is null, false
	 */
	public static boolean containsOnlyFoldersWithoutFiles(File directory) {
		if (directory != null) {
			Deque<File> toProcess = new LinkedList<>();
			// An explicit stack avoids recursion depth on deep trees. A root that is a file gives
			// false, and an empty directory gives true. An unlistable directory counts as empty.
			toProcess.push(directory);
			while (!toProcess.isEmpty()) {
				File dir = toProcess.pop();
				if (dir != null) {
					if (dir.isDirectory()) {
						File[] listFiles = dir.listFiles();
						if (listFiles != null) {
							toProcess.addAll(Arrays.asList(listFiles));
						}
					} else {
						return false;
					}
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Get a path object
	 * 
	 * @param path
	 *            the path
	 * @return the path object
	 */
	public static Path getPath(String path) {
		return FileSystems.getDefault().getPath(path);
	}

	/**
	 * Get LastModifiedTime of a file specified by a path
	 * 
	 * @param path
	 *            the path to the file,
	 * @return the last modified time within a file attribute
	 * @throws IOException
	 */
	public static FileTime getLastModifiedTime(Path path) throws IOException {
		return (FileTime) Files.getAttribute(path, "basic:lastModifiedTime"); //$NON-NLS-1$
	}

	/**
	 * Deletes all files in a {@link File} Directory
	 * 
	 * @param dir
	 *            {@link File} The target Directory
	 * @param fileFilter
	 *            Parameter to filter the files
	 * @return {@link Boolean} true false. false if something went wrong
	 */
	public static boolean deleteFiles(final File dir, FileFilter fileFilter) {

		File[] toDelete = null;

		if (fileFilter == null) {
			toDelete = dir.listFiles();
		} else {
			toDelete = dir.listFiles(fileFilter);
		}

		if (toDelete != null) {
			for (File file : toDelete) {
				// delete fails on non-empty directories, since subdirectories are not recursed.
				// The loop stops at the first failure.
				if (!file.delete()) {
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * Utf-8 is default encoding that is used to read a {@link File}
	 * 
	 * @param path
	 *            {@link String} path of the file
	 * @return {@link String}
	 * @throws IOException
	 */

	public static String readFileUTF8(String path) throws IOException {
		return readFile(path, StandardCharsets.UTF_8);
	}

	public static String readFile(String path, Charset encoding) throws IOException {
		byte[] encoded = Files.readAllBytes(Paths.get(path));
		return new String(encoded, encoding);
	}

	public static String readFile(File file, Charset encoding) throws IOException {
		byte[] encoded = Files.readAllBytes(file.toPath());
		return new String(encoded, encoding);
	}

	/**
	 * Extracts the simple filename from a full filename
	 * 
	 * @return The file name or <code>null</code> if the passed String is
	 *         <code>null</code>.
	 */
	public static String getFileName(String filePathAndName) {
		if (filePathAndName != null) {
			int index = filePathAndName.lastIndexOf(File.separator);
			// Only the platform separator is recognised. Without one, the whole string is the
			// name.
			if (index == -1) {
				return filePathAndName;
			} else {
				return filePathAndName.substring(index + 1);
			}
		}

		return null;
	}

	/**
	 * Extracts the file extension from a full filename.
	 * 
	 * @param filename
	 *            The full filename.
	 * @return Returns the lower-case extension (substring after the last dot)
	 *         or <code>null</code> if the filename is <code>null</code>, the
	 *         filename is empty, the filename does not contain a dot, or the
	 *         dot is at the beginning or the end of the filename.
	 */
	public static String getFileExtension(String filename) {
		String theFileName = getFileName(filename);
		if (theFileName == null || theFileName.isEmpty()) {
			return null;
		}
		int lastIndexOfExtensionSeparator = theFileName.lastIndexOf('.');
		// This covers both a missing dot (-1) and a leading dot (0). For example, "archive.tar.GZ"
		// gives "gz".
		if (lastIndexOfExtensionSeparator <= 0) {
			return null;
		}
		// Filename ends with a dot?
		if (lastIndexOfExtensionSeparator == theFileName.length() - 1) {
			return null;
		}
		// The dot is in a folder before the actual filename, e. g. C:\Test.Folder\myfile (without extension)
		if (lastIndexOfExtensionSeparator < theFileName.lastIndexOf(File.separatorChar)) {
			return null;
		}
		return theFileName.substring(lastIndexOfExtensionSeparator + 1).toLowerCase();
	}

	public static boolean isFile(String path) {
		Path file = Paths.get(path);
		if (file.toFile().exists()) {
			// isRegularFile follows symbolic links.
			return Files.isRegularFile(file);
		}
		return false;
	}

	public static boolean isDirectory(String path) {
		Path file = Paths.get(path);
		if (file.toFile().exists()) {
			return file.toFile().isDirectory();
		}
		return false;
	}

	/**
	 * Creates the directory hierarchy described by a given path.
	 * 
	 * @param path
	 *            Path that should be created.
	 * @return <code>true</code>, if creation was successful or the directory
	 *         already existed, <code>false</code> otherwise.
	 */
	public static boolean createDirectories(Path path) {
		File dir = path.toFile();
		return createDirectories(dir);
	}

	/**
	 * Creates the directory hierarchy described by a given File.
	 * 
	 * @param dir
	 *            File object that should be created.
	 * @return <code>true</code>, if creation was successful or the directory
	 *         already existed, <code>false</code> otherwise.
	 */
	public static boolean createDirectories(File dir) {
		// An existing regular file at the path makes mkdirs fail, so false is returned.
		if (!dir.isDirectory()) {
			if (!dir.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Attaches a user name to the zip file name
	 * 
	 * @param fileName
	 * @param username
	 * @return
	 */
	public static String attachUserNameToZipFile(String fileName, String username) {
		if (fileName == null) {
			return null;
		}

		File file = new File(fileName);
		String baseName = FilenameUtils.getBaseName(file.getAbsolutePath());
		// The path is split around the base name. For example, "out/data.zip" with user "abc"
		// splits into "out/" and ".zip" and gives "out/data_abc.zip". split drops trailing empty
		// parts, so a name without an extension yields one part, and a name that is only the base
		// name yields none. More than two parts means the base name also appears in a directory,
		// and the name is then returned unchanged.
		String[] split = fileName.split(Pattern.quote(baseName));

		String addInfo = "_" + username;
		if (split.length <= 2) {
			String pre = (split.length == 0 ? "" : split[0]) + baseName + addInfo;
			if (split.length == 2) {
				pre += split[1];
			}
			return pre;
		} else {
			// ignore because some directory hast the same name as file; this will not be handled
			return fileName;
		}

	}

	/**
	 * Makes the given file writable if it is not, so that it can be moved or copied.
	 * 
	 * @param file
	 * @return <code>true</code> if the writable state of the file was changed.
	 */
	private static boolean makeWritable(File file) {
		return setWriteable(file, true);
	}

	public static boolean setWriteable(File file, boolean writeable) {
		boolean isWritableStateChanged = false;
		// The state is only changed when it differs. true is returned only on a real change, which
		// callers use to restore the old state.
		if (file.exists() && file.canWrite() != writeable) { // If the file is not read-only, do nothing
			isWritableStateChanged = file.setWritable(writeable);

			if (!isWritableStateChanged) {
				Log.logInfoText(
						"Unable to change file 'writable' state. Probably missing permission: " + file); //$NON-NLS-1$
			}
		}
		return isWritableStateChanged;
	}

	/**
	 * Checks for a located file if such a file already exists, and if a conflict is detected, a
	 * new unique file identified by a number appended to the base file path (e.g.
	 * background_1.png) will be returned.
	 * 
	 * @param directory
	 *            The directory to check for duplicate file names
	 * @param fileName
	 *            Filename excluding file extensions (e.g. background)
	 * @param extension
	 *            Extension (e.g. .png or .wil)
	 * @return A File object of the directory with a valid file name.
	 */
	public static File getUnusedFileNameInDirectory(File directory, String fileName, String extension) {
		int i = 1;
		File file = new File(directory, fileName + extension);
		// Numbering starts at 1. For example, background.png is followed by background_1.png, then
		// background_2.png.
		while (file.exists()) {
			file = new File(directory, fileName + '_' + i + extension);
			i++;
		}

		return file;
	}

	public static Path getUnusedFileNameInDirectory(Path directory, String fileName, String extension) {
		return getUnusedFileNameInDirectory(directory.toFile(), fileName, extension).toPath();
	}
}
