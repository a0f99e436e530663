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
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

import vellavex.utilities.status.IResultStatus;

/**
 * Some useful functions for handling zip specific operations.
 * 
 */
@SuppressWarnings("unused")
public class Zip64Util
{
    /**
     * This function adds the entry file into the zipOutPutArchive. If the file-object is a directory all elements will be added
     * recursively.
     * 
     * @param zipOutPutArchive
     *            - The ZipOutputStream to which the file/folder will be added
     * @param parentFolderInZip
     *            - The relative parent directory inside the zip.
     * @param entry
     *            - The file/folder to be added
     * @param absoluteBasePathLength
     *            - a value which is needed when add directories recursively.
     * @throws IOException
     */
    public static void addFileRecursively(ZipOutputStream zipOutPutArchive, String parentFolderInZip, File entry, int absoluteBasePathLength,
            List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor) throws IOException {
        // Delegates with no skip list and no extra field, so every file below entry is added.
        addFileRecursively(zipOutPutArchive, parentFolderInZip, entry, absoluteBasePathLength, null, null, errorFiles, progressMonitor);
    }

    /** The same as {@code addFileRecursively} but additionally return the MD5 checksum of all zipped files. */
    public static String addFileRecursivelyWithCreationOfMD5Checksum(ZipOutputStream zipOutputStream, String parentFolderInZip, File file,
            int absoluteBasePathLength, List<String> entriesToSkip, List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor)
            throws IOException {
        try {
            // The digest sees only bytes written through digestOutputStream, which are the
            // uncompressed file contents. Entry names and zip headers go to the zip stream
            // directly and are not hashed. File.listFiles has no defined order, so the same tree
            // can hash differently on another file system.
            final MessageDigest complete = MessageDigest.getInstance("MD5");
            // Closing this stream when the block ends also closes zipOutputStream. The archive is
            // therefore finished when the method returns, and the caller cannot add further
            // entries.
            try (final DigestOutputStream digestOutputStream = new DigestOutputStream(zipOutputStream, complete);) {
                // add all files to zip and calculate MD5 checksum over all zipped files
                addFile(zipOutputStream, parentFolderInZip, file, absoluteBasePathLength, entriesToSkip, null, errorFiles, progressMonitor,
                        digestOutputStream);
                digestOutputStream.flush();
            }

            // Get checksum
            final byte[] b = complete.digest();
            if (b != null) {
                final StringBuilder result = new StringBuilder();
                for (final byte element : b) {
                    // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two,
                    // with a leading zero: 0x0A gives 0x10A, then "10a", then "0a". The result is
                    // 32 lowercase characters.
                    result.append(Integer.toString((element & 0xff) + 0x100, 16).substring(1));
                }
                return result.toString();
            } else {
                return null;
            }
        } catch (final NoSuchAlgorithmException e) {
            // A missing MD5 provider is only logged, and the method then returns null.
            Log.logException("", e);
        }
        return null;
    }

    /**
     * This function adds the entry file into the zipOutPutArchive. If the file-object is a directory all elements will be added
     * recursively.
     * 
     * @param zipOutPutArchive
     *            - The ZipOutputStream to which the file/folder will be added
     * @param parentFolderInZip
     *            - The relative parent directory inside the zip.
     * @param file
     *            - The file/folder to be added
     * @param absoluteBasePathLength
     *            - a value which is needed when add directories recursively.
     * @throws IOException
     */
    public static void addFileRecursively(ZipOutputStream zipOutPutArchive, String parentFolderInZip, File file, int absoluteBasePathLength,
            List<String> entriesToSkip, String extra, List<Pair<File, Throwable>> errorFiles, IProgressMonitor progressMonitor)
            throws IOException {
        addFile(zipOutPutArchive, parentFolderInZip, file, absoluteBasePathLength, entriesToSkip, extra, errorFiles, progressMonitor, null);
    }

    /**
     * Writes one entry per regular file. Directories get no entry of their own, so an empty
     * directory leaves nothing in the archive. When digestOutputStream is set, file bytes pass through
     * it and are both hashed and written to the zip stream.
     */
    private static void addFile(ZipOutputStream zipOutPutArchive, String parentFolderInZip, File entry, int absoluteBasePathLength,
            List<String> entriesToSkip, String extra, List<Pair<File, Throwable>> zipErrors, IProgressMonitor progressMonitor,
            DigestOutputStream digestOutputStream) throws IOException {
        String path = null;
        ZipEntry zipEntry = null;

        if (entry.isFile()) {
            if (parentFolderInZip != null) {
                // absoluteBasePathLength characters are cut from the absolute path, so the length
                // has to include the trailing separator. With base "/data/" (6), the file
                // "/data/x/y.txt" becomes "x/y.txt", and "p/x/y.txt" under parentFolderInZip "p".
                // Backslashes become '/' because zip entry names use forward slashes.
                path = parentFolderInZip + "/" + entry.getAbsolutePath().substring(absoluteBasePathLength).replace('\\', '/');
            } else {
                path = (entry.getAbsolutePath().substring(absoluteBasePathLength)).replace('\\', '/');
            }

            // skip files in given zip
            boolean skipEntry = false;
            if (entriesToSkip != null) {
                // A file is matched against its full entry path here. The directory listing below
                // matches children by bare name, so one name in entriesToSkip can drop a whole
                // subtree or every file with that name.
                skipEntry = entriesToSkip.contains(path);
            }

            if (!skipEntry) {
                zipEntry = new ZipEntry(path);
                // A null or empty extra leaves the entry without an extra field.
                if (extra != null && !extra.isEmpty()) {
                    byte[] extraBytes = convertStringToLengthEncodedExtraBytes(extra);
                    zipEntry.setExtra(extraBytes);
                }

                // putNextEntry must come before the content and closeEntry after it, because
                // written bytes belong to the entry that is currently open.
                zipOutPutArchive.putNextEntry(zipEntry);
                // write file to zip
                if (digestOutputStream == null) {
                    IOUtils.copy(new FileInputStream(entry), zipOutPutArchive, true, false, progressMonitor);
                } else {
                    // The digest stream forwards every byte to the zip stream it wraps, so the
                    // content still lands in the open entry.
                    IOUtils.copy(new FileInputStream(entry), digestOutputStream, true, false, progressMonitor);
                }
                zipOutPutArchive.closeEntry();
            }
        } else {
            if (entry.exists()) {
                final File[] listFiles = entry.listFiles();
                for (final File currentFile : listFiles) {
                    // skip files in given zip
                    boolean skipEntry = false;
                    if (entriesToSkip != null) {
                        skipEntry = entriesToSkip.contains(currentFile.getName());
                    }
                    if (!skipEntry) {
                        addFile(zipOutPutArchive, parentFolderInZip, currentFile, absoluteBasePathLength, entriesToSkip, extra, zipErrors,
                                progressMonitor, digestOutputStream);
                    }
                }
            } else {
                // A missing file or directory is recorded in zipErrors instead of being thrown.
                zipErrors.add(new Pair<File, Throwable>(entry, new FileNotFoundException("File/Directory \"" + entry.getAbsolutePath()
                        + "\" does not exist.")));
            }
        }
    }

    /**
     * An empty entry set selects every entry, so the full-match flag has no effect here.
     */
    public static IResultStatus<List<Pair<File, Throwable>>> unzip(ZipFile zipInputArchive, Set<String> ignoredEntryIdentifier,
            IUnzipCallback unzipCallback, boolean continueOnError, IProgressMonitor progressMonitor) {
        return unzipEntries(zipInputArchive, Collections.emptySet(), ignoredEntryIdentifier, unzipCallback, continueOnError, true, null,
                progressMonitor);
    }

    /**
     * Unzip specific entries of the given zip input archive. If package paths are currently present in given {@code entries}, then all entries of
     * zip archive which are within this packages will be unzipped.
     *
     * @param checkIfEntryNameFullMatch
     *            Says if given {@code entries} must contain full qualified entry name taken from zip archive. If true, then only entries matching
     *            exactly entry name gets unzipped. Otherwise entry names starting with any of given entry names gets unzipped (prefix matching).
     */
    public static IResultStatus<List<Pair<File, Throwable>>> unzipEntries(ZipFile zipInputArchive, Set<String> entries,
            Set<String> ignoredEntryIdentifier, IUnzipCallback unzipCallback, boolean continueOnError, boolean checkIfEntryNameFullMatch,
            IZipEntryHandler zipEntryHandler, IProgressMonitor monitor) {
        // Two work units per entry: one from worked(1) at the top of the loop and one from
        // split(1) handed to the callback. Entries that are filtered out, ignored or passed to the
        // handler use only the first.
        final SubMonitor progressMonitor = SubMonitor.convert(monitor, zipInputArchive.size() * 2);
        boolean zipInputArchiveClosed = false;

        final List<Pair<File, Throwable>> errorFiles = new ArrayList<>();

        try {
            final Enumeration<?> e = zipInputArchive.entries();

            zipEntryLoop: while (e.hasMoreElements()) {
                if (progressMonitor != null) {
                    progressMonitor.worked(1);
                }

                final ZipEntry nextEntry = (ZipEntry) e.nextElement();

                // Cancellation is checked once per entry, before the entry is read. The finally
                // block still closes the archive.
                if (progressMonitor != null && progressMonitor.isCanceled()) {
                    return ResultStatus.createCancel(errorFiles);
                }

                // More than 3 bytes are needed before a record header (two-byte id, two-byte size)
                // can be read. This test runs before the name filter, so ignored or
                // handler-claimed entries are taken out whatever entries contains.
                if (nextEntry.getExtra() != null && nextEntry.getExtra().length > 3) {
                    final String entryIdentifier = parseEntryIdentifierExtra(nextEntry.getExtra(), 0);
                    if (ignoredEntryIdentifier.contains(entryIdentifier)) {
                        // this entry should be ignored
                        continue zipEntryLoop;
                    } else if (zipEntryHandler != null && zipEntryHandler.applicableEntrieIdentifier().contains(entryIdentifier)) {
                        // handle current entry and go to next zip entry
                        zipEntryHandler.handleEntry(nextEntry, zipInputArchive.getInputStream(nextEntry));
                        // The handler takes over the entry completely, and the callback is not
                        // called for it.
                        continue zipEntryLoop;
                    }
                }

                // A null or empty entries set extracts every entry. Prefix matching is plain
                // string comparison, so "a/b" also selects "a/bc.txt".
                if (entries != null && !entries.isEmpty()) {
                    if (!checkIfEntryNameFullMatch) {
                        boolean match = false;
                        for (final String entry : entries) {
                            if (nextEntry.getName().startsWith(entry)) {
                                match = true;
                                break;
                            }
                        }
                        if (!match) {
                            continue;
                        }
                    } else // check if entry must match the full qualified name
                    if (!entries.contains(nextEntry.getName())) {
                        continue;
                    }
                }
                // A directory reaches the callback only if the archive holds it as an entry of its
                // own. File callbacks therefore have to create missing parent directories
                // themselves.
                if (nextEntry.isDirectory()) {
                    unzipCallback.unzipDirectory(nextEntry.getName(), progressMonitor.split(1));
                } else {
                    final Pair<File, IOException> unzipFile = unzipCallback.unzipFile(nextEntry.getName(),
                            zipInputArchive.getInputStream(nextEntry), progressMonitor.split(1));
                    // A non-null pair marks a failed file. With continueOnError false, its
                    // exception goes to the catch below, which returns an error status holding all
                    // failures so far.
                    if (unzipFile != null) {
                        errorFiles.add(new Pair<File, Throwable>(unzipFile.getValue1(), unzipFile.getValue2()));
                        if (continueOnError == false) {
                            throw unzipFile.getValue2();
                        }
                    }
                }
            }

            // Closing here lets a close failure be reported as an error. The flag stops the
            // finally block from closing a second time, and early returns such as cancel leave the
            // closing to that block.
            zipInputArchive.close();
            zipInputArchiveClosed = true;

            if (errorFiles.size() == 0) {
                return ResultStatus.createOK(errorFiles);
            } else {
                return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"));
            }
        } catch (final IOException e) {
            return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e);
        } finally {
            if (progressMonitor != null) {
                progressMonitor.done();
            }

            // Close failures during cleanup are ignored, because the result status is already
            // decided.
            try {
                if (zipInputArchive != null && zipInputArchiveClosed == false) {
                    zipInputArchive.close();
                }
            } catch (final IOException e) {
            }
        }
    }

    /**
     * Walks the extra-field records from offset and returns the data of the last record. The data
     * runs from the end of that record's header to the end of the array and is decoded in the
     * platform default charset. It is returned only if the id equals the size, as
     * convertStringToLengthEncodedExtraBytes writes them; otherwise the result is null. Id and
     * size are read as unsigned little-endian two-byte values.
     */
    private static String parseEntryIdentifierExtra(final byte[] extra, final int offset) {
        int newOffset = offset;
        if (offset + 3 < extra.length) {
            final int length = (extra[newOffset + 2] & 0xFF) | ((extra[newOffset + 3] & 0xFF) << 8);
            final int fieldId = (extra[newOffset] & 0xFF) | ((extra[newOffset + 1] & 0xFF) << 8);

            // A record starting at newOffset spans size + 4 bytes. If more bytes follow it, the
            // next record is parsed instead and this one is never returned. Example: "abc" stored
            // as 03 00 03 00 61 62 63 gives 3 + 0 + 4 = 7, which is not below length 7, so it is
            // the last record and "abc" is returned.
            if (length + newOffset + 4 < extra.length) { // not in last dataRecord
                newOffset = length + newOffset + 4;
                if (newOffset < extra.length) {
                    return parseEntryIdentifierExtra(extra, newOffset);
                }
            }

            if (length == fieldId) {
                return new String(extra, newOffset + 4, extra.length - (newOffset + 4));
            }
        }

        return null;
    }

    /** Same as method {@code unzipEntries} but more performance but more simple. No unsual zip features supported. */
    public static IResultStatus<List<Pair<File, Throwable>>> unzipEntries(ZipFile zipInputArchive, UnzipEnvironment unzipEnvironment,
            IProgressMonitor monitor) {
        // Each key is an archive entry name, and each value is the set of paths that entry is
        // written to, so one entry can be extracted to several places. Relative paths resolve
        // against the current working directory.
        final Map<String, Set<String>> entries = unzipEnvironment.getZipEntries();
        final SubMonitor progressMonitor = SubMonitor.convert(monitor, entries.entrySet().size());
        boolean zipInputArchiveClosed = false;

        final List<Pair<File, Throwable>> errorFiles = new ArrayList<>();

        try {
            if (entries == null) {
                return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"));
            }

            for (final Map.Entry<String, Set<String>> entry : entries.entrySet()) {
                if (progressMonitor != null) {
                    progressMonitor.worked(1);
                }

                final String entryName = entry.getKey();
                final Set<String> fileOrDirectoryNames = entry.getValue();

                final ZipEntry archiveEntry = zipInputArchive.getEntry(entryName);

                // Names missing from the archive are skipped without an error.
                if (archiveEntry == null) {
                    continue;
                }

                final boolean isDirectory = archiveEntry.isDirectory();

                for (final String fileOrDirectoryName : fileOrDirectoryNames) {
                    final File file = createFile(null, fileOrDirectoryName);

                    if (isDirectory) {
                        file.mkdirs();
                    } else {
                        // make parent directory for files; a bare name's parent is the working
                        // directory
                        file.getAbsoluteFile().getParentFile().mkdirs();

                        try {
                            if (file.exists()) {
                                // Makes an existing read-only target writable so it can be
                                // overwritten.
                                file.setWritable(true);
                            }

                            IOUtils.copy(zipInputArchive.getInputStream(archiveEntry), new FileOutputStream(file), false, true, progressMonitor);
                        } catch (final IOException ioe) {
                            // A failed file is recorded, and extraction goes on with the remaining
                            // targets.
                            errorFiles.add(new Pair<File, Throwable>(file, ioe));
                        }
                    }
                }
            }

            // Same closing scheme as in the other unzipEntries: closed here to surface failures,
            // with the finally block as fallback.
            zipInputArchive.close();
            zipInputArchiveClosed = true;

            if (errorFiles.size() == 0) {
                return ResultStatus.createOK(errorFiles);
            } else {
                return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"));
            }
        } catch (final IOException e) {
            return ResultStatus.createError(errorFiles, Messages.getString("ZIPUtil.ZIP.extract.errorMessage"), e);
        } finally {
            if (progressMonitor != null) {
                progressMonitor.done();
            }

            try {
                if (zipInputArchive != null && zipInputArchiveClosed == false) {
                    zipInputArchive.close();
                }
            } catch (final IOException e) {
            }
        }
    }

    /** Creates a new file. If the directory is null, the file will be located in the current working-directory. */
    private static File createFile(File directory, String name) {
        File file;

        if (directory != null) {
            file = new File(directory, name);
        } else {
            file = new File(name);
        }

        return file;
    }

    /**
     * Checks that the given file lies inside the given directory (the current working-directory if null), so that archive entries cannot
     * escape it.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // new File("") canonicalises to the current working directory.
        final File baseDirectory = directory != null ? directory : new File("");
        // Canonical paths resolve ".." segments and symbolic links before the comparison, so
        // "../x" is judged by where it really ends up.
        final String basePath = baseDirectory.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling sharing the prefix fails. With base
        // "/tmp/out", "/tmp/outside/a" fails while "/tmp/out/a" passes. A root such as "/" already
        // ends with the separator.
        final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(basePrefix);
    }

    /** Just a helper for unzipping direct to a given directory */
    public static IResultStatus<List<Pair<File, Throwable>>> unzip(File file, final File dstDir, final boolean continueOnError,
            IProgressMonitor progressMonitor) {
        final IUnzipCallback unzipCallBack = new IUnzipCallback() {

            @Override
            public Pair<File, IOException> unzipFile(String relativeFileToUnzip, InputStream zipStream, IProgressMonitor monitor) {
                // write file content to dst target
                final File file = new File(dstDir, relativeFileToUnzip);
                try {
                    // An entry leading outside dstDir is reported as a failed file, so with
                    // continueOnError false extraction stops.
                    if (!isInsideDirectory(dstDir, file)) {
                        return new Pair<File, IOException>(file, new IOException("Entry is outside of the target directory: "
                                + relativeFileToUnzip));
                    }
                    // make target's parent folder
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    IOUtils.copy(zipStream, new FileOutputStream(file), false, true, monitor);

                    return null;
                } catch (final IOException e) {
                    return new Pair<File, IOException>(file, e);
                }
            }

            @Override
            public void unzipDirectory(String relativeDirectoryNameToUnzip, IProgressMonitor monitor) {
                final File dir = new File(dstDir, relativeDirectoryNameToUnzip);
                try {
                    // A directory outside dstDir is skipped without any report.
                    if (isInsideDirectory(dstDir, dir)) {
                        dir.mkdirs();
                    }
                } catch (final IOException e) {
                    Log.logException("Could not resolve directory " + relativeDirectoryNameToUnzip, e);
                }
            }

        };

        return Zip64Util.unzip(file, unzipCallBack, continueOnError, progressMonitor);
    }

    /**
     * Just a helper for {@code Zip64Util.unzip(ZipFile, Set, IUnzipCallback, boolean, IProgressMonitor)} taking a {@code File} instead of a
     * {@code ZipFile}
     */
    public static IResultStatus<List<Pair<File, Throwable>>> unzip(File file, IUnzipCallback unzipCallback, boolean continueOnError,
            IProgressMonitor progressMonitor) {
        ZipFile zipFile;
        try {
            // Once opened, the ZipFile is closed by unzipEntries on every path.
            zipFile = new ZipFile(file);

            return Zip64Util.unzip(zipFile, Collections.emptySet(), unzipCallback, continueOnError, progressMonitor);
        } catch (final IOException e) {
            // Only a failure to open the archive lands here. Extraction errors come back in the
            // status returned above.
            return ResultStatus.createError(Collections.singletonList(new Pair<>(file, e)), "Could not init ZipArchive");
        }
    }

    /**
     * This function is able to compare two zip files. The entry list will be compare for both files and the content of every entry.
     * 
     * @param zipFile1
     *            - the first zip archive file.
     * @param zipFile2
     *            - the second zip archive file.
     * @return true if both zip archive have the same entries and all entries have the same content. If this is not true false is the result.
     *         With the status object errors which occurred during comparison will be stored.
     */
    public static IResultStatus<Boolean> compare(ZipFile zipFile1, ZipFile zipFile2) {
        // LinkedHashSet keeps archive order, so the first reported difference follows zipFile1's
        // entry order. Duplicate names collapse to one.
        final Set<String> entryNameSet1 = new LinkedHashSet<>();
        for (final Enumeration<? extends ZipEntry> e = zipFile1.entries(); e.hasMoreElements();) {
            final ZipEntry entry = e.nextElement();
            entryNameSet1.add(entry.getName());
        }

        final Set<String> entryNameSet2 = new LinkedHashSet<>();
        for (final Enumeration<? extends ZipEntry> e = zipFile2.entries(); e.hasMoreElements();) {
            final ZipEntry entry = e.nextElement();
            entryNameSet2.add(entry.getName());
        }

        for (final String entryName : entryNameSet1) {
            if (!entryNameSet2.contains(entryName)) {
                Log.printInfoText(entryName + " not found in {0}", zipFile2.getName());
                return ResultStatus.createOK(Boolean.FALSE);
            } else {
                try {
                    // Matched names are removed so that only names absent from zipFile1 remain at
                    // the end.
                    entryNameSet2.remove(entryName);

                    if (!IOUtils.compareInputStreams(zipFile1.getInputStream(zipFile1.getEntry(entryName)),
                            zipFile2.getInputStream(zipFile2.getEntry(entryName)))) {
                        Log.printInfoText(entryName + " does not match");
                        return ResultStatus.createOK(Boolean.FALSE);
                    }
                } catch (final Exception e) {
                    // Any exception while reading is an error status holding the exception, with
                    // the value FALSE.
                    Log.logException("", e);
                    return ResultStatus.createError(Boolean.FALSE, e);
                }
            }
        }

        if (!entryNameSet2.isEmpty()) {
            Log.printInfoText(entryNameSet2.iterator().next() + " not found in {0}", zipFile1.getName());
            return ResultStatus.createOK(Boolean.FALSE);
        }

        return ResultStatus.createOK(Boolean.TRUE);
    }

    /**
     * This method checks if the file fileToCheck is a zip-archive. It is checked by looking at the first 4 bytes of the archive header.
     * 
     * @throws IOException
     *             - if the archive could not be opened.
     */
    public static boolean isZipArchive(File fileToCheck) throws IOException {
        try (final RandomAccessFile raf = new RandomAccessFile(fileToCheck, "r");) {
            // readInt is big-endian, so a file starting with the bytes 'P' 'K' 03 04, the zip
            // local file header signature, reads as 0x504B0304. A file shorter than four bytes
            // raises EOFException. A file starting with any other record, such as an empty zip
            // holding only the end-of-central-directory record, gives false.
            final int first4Bytes = raf.readInt();
            raf.close();

            if (first4Bytes == 0x504B0304) {
                return true;
            }

            return false;
        }
    }

    /**
     * This method checks if the file fileToCheck is a zip-archive. It is checked by looking at the first 4 bytes of the archive header.
     * 
     * @throws IOException
     *             - if the archive could not be opened.
     */
    public static boolean isZipArchive(URL urlToCheck) throws IOException {
        try (InputStream inputStream = urlToCheck.openStream();) {
            final byte[] buffer = new byte[4];
            inputStream.readNBytes(buffer, 0, 4);

            int first4Bytes = 0;
            // The four bytes are assembled big-endian by hand, as readInt does in the File
            // variant. The & 0xFF mask stops sign extension of bytes above 0x7F.
            first4Bytes |= buffer[0] & 0xFF;
            first4Bytes <<= 8;
            first4Bytes |= buffer[1] & 0xFF;
            first4Bytes <<= 8;
            first4Bytes |= buffer[2] & 0xFF;
            first4Bytes <<= 8;
            first4Bytes |= buffer[3] & 0xFF;

            inputStream.close();

            if (first4Bytes == 0x504B0304) {
                return true;
            }

            return false;
        }
    }

    /**
     * This interface provides methods and notifications that handle extracting archive entries.
     */
    public interface IUnzipCallback
    {
        /**
         * This function handles any entry in an archive.
         * 
         * @param relativeArchivePath
         * @param monitor
         */
        void unzipDirectory(String relativeArchivePath, IProgressMonitor monitor);

        /**
         * This function handles any entry in an archive.
         * 
         * @param relativeFileToUnzip
         * @param monitor
         * @return A tuple which has two elements. The first one is the archive entry and the second one contains a possible exception while
         *         unzipping the entry.
         */
        Pair<File, IOException> unzipFile(String relativeFileToUnzip, InputStream zipInputStream, IProgressMonitor monitor);
    }

    /**
     * Convert a given string to extra bytes which are length encoded. It is assumed that the string does not exceed 32767 characters.
     */
    public static byte[] convertStringToLengthEncodedExtraBytes(final String value) {
        // 32767 is the largest value a signed short holds, so the length fits the two-byte fields.
        if (value.length() > 32767) {
            throw new RuntimeException("String is to long to encode in extra bytes");
        }

        // The fields hold the byte count of value.
        final short tSize = (short) value.getBytes().length;

        final byte[] valueBytes = value.getBytes();
        final byte[] extraBytes = new byte[valueBytes.length + 4];

        // Layout, little-endian: bytes 0-1 are the record's header id and bytes 2-3 its data size,
        // both set to the length. The value bytes in the platform default charset follow. "abc"
        // becomes 03 00 03 00 61 62 63, and parseEntryIdentifierExtra relies on id and size being
        // equal.
        extraBytes[0] = (byte) (tSize & 0xFF);
        extraBytes[1] = (byte) ((tSize >> 8) & 0xFF);

        extraBytes[2] = (byte) (tSize & 0xFF);
        extraBytes[3] = (byte) ((tSize >> 8) & 0xFF);

        // copy bytes of value
        System.arraycopy(valueBytes, 0, extraBytes, 4, valueBytes.length);

        return extraBytes;
    }

    /** Adds all entries of the given zip environment which are not ignored to the zip output stream, together with their extras. */
    public static void zipEntries(final ZipOutputStream zipOutputStream, final ZipEnvirnoment zipEnvirnoment, final IProgressMonitor monitor) throws IOException {
        final Set<String> entriesToIgnore = zipEnvirnoment.getEntriesToIgnore();
        final Map<String, File> zipEntries = zipEnvirnoment.getZipEntries();
        final Map<String, String> zipEntryExtras = zipEnvirnoment.getZipEntryExtras();

        // Entries are written in the iteration order of the environment's map, which for a HashMap
        // is not defined.
        for (final Map.Entry<String, File> zipEntryToFiles : zipEntries.entrySet()) {
            final String zipEntryName = zipEntryToFiles.getKey();
            final File file = zipEntryToFiles.getValue();

            // Ignoring goes by entry name, and the extra is looked up by the same name.
            if (entriesToIgnore.contains(zipEntryName)) {
                continue;
            }

            final ZipEntry zipEntry = new ZipEntry(zipEntryName);
            final String zipEntryExtra = zipEntryExtras.get(zipEntryName);
            if (zipEntryExtra != null && !zipEntryExtra.isEmpty()) {
                byte[] extraBytes = convertStringToLengthEncodedExtraBytes(zipEntryExtra);
                zipEntry.setExtra(extraBytes);
            }

            zipOutputStream.putNextEntry(zipEntry);
            // write file to zip
            IOUtils.copy(new FileInputStream(file), zipOutputStream, true, false, monitor);
            zipOutputStream.closeEntry();
        }
    }

    /**
     * Failures are logged, never thrown. A missing or non-regular zipFile is left untouched.
     */
    public static void deleteEntry(File zipFile, Collection<String> toBeRemoved) {
        // does input file exist? else do nothing
        if (!zipFile.isFile()) {
            return;
        }

        final String pathAsFull = "///" + zipFile.getAbsolutePath().replace("\\", "/");

        URI uri = null;
        try {
            uri = new URI("jar:file", null, pathAsFull, null);
        } catch (final URISyntaxException e) {
            Log.logException(String.format("Could not create URI from path: %s", pathAsFull), e);
            return;
        }

        final Map<String, String> zipFileAttributes = new HashMap<String, String>();
        // create=false makes the provider fail instead of creating a new archive.
        zipFileAttributes.put("create", "false");

        // Deletions are written back to the archive when the file system is closed at the end of
        // this block.
        try (FileSystem zipFileSystem = FileSystems.newFileSystem(uri, zipFileAttributes)) {
            for (final String fileToRemove : toBeRemoved) {
                final Path pathInZipfile = zipFileSystem.getPath(fileToRemove);
                if (pathInZipfile == null) {
                    Log.warning(String.format("Entry: %s not found in zip file", fileToRemove));
                    continue;
                }
                try {
                    // A name not in the archive throws here, so it is logged and the remaining
                    // names are still removed.
                    Files.delete(pathInZipfile);
                } catch (IOException e) {
                    Log.logException(String.format("Entry: %s culd not be deleted from zip file", fileToRemove), e);
                }
            }
        } catch (Exception e) {
            Log.logException("An error has occured during creation of file system", e);
        }
    }
}
