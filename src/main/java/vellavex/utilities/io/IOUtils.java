package vellavex.utilities.io;

import vellavex.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;

/**
 * Static stream helpers; the copy overloads differ in who closes the streams and whether a monitor
 * can cancel.
 */
public class IOUtils {

    /**
     * Shared by both stream copy loops; each read moves at most this many bytes.
     */
    private static final int BUFFER_SIZE_FOR_COPY = 8192;

    public IOUtils() {
    }

    /**
     * Writes all the bytes from input stream in to the output stream
     *
     * @param in
     *            InputStream
     * @param out
     *            OutputStream
     * @return written bytes
     * @throws IOException
     */
    public static final long copy(InputStream in, OutputStream out)
            throws IOException {
        // Neither stream is closed here; the caller keeps ownership of both.
        return copy(in, out, false, false, new NullProgressMonitor());
    }

    /**
     * copy from input to output
     *
     * @param in
     *            URL
     * @param out
     *            File
     * @exception IOException
     */
    public static final void copy(URL in, File out) throws IOException {
        OutputStream fileOutputStream = new FileOutputStream(out);
        InputStream inputStream;
        try {
            inputStream = in.openStream();
        } catch (IOException e) {
            fileOutputStream.close();
            throw e;
        }
        // Both streams are closed by the copy once it ends, also when it fails.
        copy(inputStream, fileOutputStream, true, true, null);
    }

    /**
     * copy from input to output
     *
     * @param in
     *            URL
     * @param out
     *            URL
     * @exception IOException
     */
    public static final void copy(URL in, URL out) throws IOException {
        // The connection's output stream is requested without further setup; both streams are
        // closed once the copy ends.
        copy(in.openStream(), out.openConnection().getOutputStream(), true,
                true, null);
    }

    /**
     * copy from in to out
     *
     * @param in
     *            File
     * @param out
     *            File
     * @param progressMonitor used to cancel the copy, may be <code>null</code>
     * @return long size, or -1 if canceled
     * @exception IOException
     */
    public static final long copy(File in, File out,
            IProgressMonitor progressMonitor) throws IOException {

        // Returns -1 when the monitor cancels; both files are closed either way.
        InputStream inputStream = new FileInputStream(in);
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(out);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        return copy(inputStream, outputStream, true,
                true, progressMonitor);
    }

    /**
     * Writes all the bytes from input stream in to the output stream
     *
     * @param in
     *            InputStream
     * @param out
     *            OutputStream
     * @param autoCloseInput
     * @param autoCloseOutput
     * @param progressMonitor used to cancel the copy, may be <code>null</code>
     * @return written bytes, or -1 if canceled
     * @throws IOException
     */
    public static final long copy(InputStream in, OutputStream out,
            boolean autoCloseInput, boolean autoCloseOutput,
            IProgressMonitor progressMonitor) throws IOException {

        // If either stream is null nothing is read, closed or counted, and 0 is returned.
        if (in != null && out != null) {
            long copiedBytes = 0;
            try {
                byte[] buffer = new byte[BUFFER_SIZE_FOR_COPY];
                int readBytes = 0;
                while ((readBytes = in.read(buffer)) > -1) {
                    // Cancellation is checked after a read but before its write, so the chunk read
                    // at that moment is dropped and the output stays partial.
                    if (progressMonitor != null
                            && progressMonitor.isCanceled()) {
                        return -1;
                    }
                    out.write(buffer, 0, readBytes);
                    copiedBytes = copiedBytes + readBytes;
                }
                out.flush();
                return copiedBytes;
            } finally {
                // Nested finally: the output is still closed when closing the input throws.
                try {
                    if (autoCloseInput) {
                        in.close();
                    }
                } finally {
                    if (autoCloseOutput) {
                        out.close();
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Writes all the bytes from input stream in to the output stream
     *
     * @param in
     *            InputStream
     * @param out
     *            OutputStream
     * @param lengthToCopy
     * @return written bytes
     * @throws IOException
     */
    public static final long copy(InputStream in, OutputStream out,
            long lengthToCopy) throws IOException {
        // Reads no further than lengthToCopy bytes even if the stream has more, cutting the last
        // chunk: 10000 with 8192-byte reads reads 8192, then 1808. Neither stream is closed.
        long copiedBytes = 0;
        if (in != null && out != null) {
            byte[] buffer = new byte[BUFFER_SIZE_FOR_COPY];
            int readBytes = 0;
            long bytesLeft = lengthToCopy;
            while ((readBytes = in.read(buffer, 0, (int) Math.min(bytesLeft, buffer.length))) > -1) {
                int bytesToWrite = (int) Math.min(bytesLeft, readBytes);
                out.write(buffer, 0, bytesToWrite);
                copiedBytes = copiedBytes + bytesToWrite;
                bytesLeft = bytesLeft - readBytes;
                if (bytesLeft <= 0) {
                    break;
                }
            }
            out.flush();
            return copiedBytes;
        }
        return copiedBytes;
    }

    /**
     * returns a list of entries for a directory path. works also if the files
     * are in a jar file.
     *
     * @param root
     *            of the directory node
     * @param directoryPath
     *            relative path to root node
     * @param includeDirs
     * @return List of URL
     * @throws URISyntaxException
     * @throws IOException
     */
    public static final List<URL> getDirEntries(URL root, String directoryPath,
            boolean includeDirs) throws URISyntaxException, IOException {
        // Normalizes to no leading and exactly one trailing slash, e.g. "/icons" becomes "icons/";
        // an empty path stays empty and means the root itself.
        String dirPath = directoryPath;
        if (dirPath.length() > 0) {
            if (dirPath.charAt(dirPath.length() - 1) != '/') {
                dirPath += '/';
            }
            if (dirPath.charAt(0) == '/') {
                dirPath = dirPath.substring(1);
            }
        }

        List<URL> dirEntries = new ArrayList<URL>();
        // Resolves bundle URLs to a file or jar URL; any other protocol yields an empty list.
        URL resolvedURL = FileLocator.resolve(root);

        if ("file".equals(resolvedURL.getProtocol())) {

            // dirPath is appended to the resolved path as text, so that path must end with a
            // slash.
            File fileDir = new File(resolvedURL.toURI().getPath() + dirPath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                // Order follows listFiles and is not sorted.
                for (File file : fileDir.listFiles()) {
                    if (includeDirs || !file.isDirectory()) {
                        dirEntries.add(file.toURI().toURL());
                    }
                }
            } else {
                return dirEntries;
            }
        } else if ("jar".equals(resolvedURL.getProtocol())) {

            JarURLConnection conn = (JarURLConnection) resolvedURL
                    .openConnection();
            JarFile jarFile = conn.getJarFile();
            // Entry names start at the jar's root, so a root below it puts its entry name in front.
            if (conn.getEntryName() != null) {
                dirPath = conn.getEntryName() + dirPath;
            }

            // Every entry of the jar is scanned; the prefix test below keeps only those under
            // dirPath.
            for (Enumeration<JarEntry> e = jarFile.entries(); e
                    .hasMoreElements();) {
                JarEntry nextElement = e.nextElement();
                String name = nextElement.getName();
                if (!includeDirs && nextElement.isDirectory()) {
                    continue;
                }

                // Searching from the end of the prefix finds a slash inside the child name. With
                // "icons/", "icons/a.png" and "icons/sub/" pass, "icons/sub/b.png" does not, and
                // "icons/" itself fails the length test.
                int index = name.indexOf('/', dirPath.length());
                // only direct children of the directory
                if ((index == -1 || index == name.length() - 1)
                        && name.length() > dirPath.length()
                        && name.startsWith(dirPath)) {

                    URL url = new URL(resolvedURL, "/" + name);
                    dirEntries.add(url);
                }
            }
        } else {
            return dirEntries;
        }
        return dirEntries;
    }

    /**
     * converts an url to a string. If there are eclipse specific paths used, it
     * transforms the URL to a full path.
     *
     * @param url
     *            will be transformed to a full path url.
     * @return the full URL as String.
     */
    public final String getFullURLPath(URL url) {
        // On failure the exception is logged and an empty string is returned instead of throwing.
        try {
            URL resolvedURL = FileLocator.resolve(url);
            return resolvedURL.toString();
        } catch (IOException e) {
            Log.logException(e.getLocalizedMessage(), e);
            return "";
        }
    }

    /**
     * Neither stream is closed here.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        ReadableByteChannel readableByteChannel = Channels.newChannel(in);
        WritableByteChannel writableByteChannel = Channels.newChannel(out);
        channelCopy(readableByteChannel, writableByteChannel);
    }

    public static void channelCopy(ReadableByteChannel src,
            WritableByteChannel dest) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (src.read(buffer) != -1) {
            buffer.flip(); // prepare buffer to be written
            dest.write(buffer);
            // compact moves bytes left over by a partial write to the front, so nothing is lost
            // when dest accepts less than offered.
            buffer.compact();
        }
        // EOF will leave buffer in fill state
        buffer.flip();
        // Drain what is still buffered after EOF; one write may not empty it.
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * Compares block by block and always closes both streams, also on an early false.
     */
    public static boolean compareInputStreams(InputStream stream1, InputStream stream2) throws IOException {
        byte[] buf1 = new byte[8192];
        byte[] buf2 = new byte[8192];
        boolean done1 = false;
        boolean done2 = false;
        try {
            while (!done1) {
                int off1 = 0;
                int off2 = 0;

                // Fill the whole block or reach EOF first, because read may return fewer bytes
                // than asked and short reads would otherwise look like mismatches.
                while (off1 < buf1.length) {
                    int count = stream1.read(buf1, off1, buf1.length - off1);
                    if (count < 0) {
                        done1 = true;
                        break;
                    }
                    off1 += count;
                }
                while (off2 < buf2.length) {
                    int count = stream2.read(buf2, off2, buf2.length - off2);

                    if (count < 0) {
                        done2 = true;
                        break;
                    }
                    off2 += count;
                }
                // A different fill, or EOF on only one side, means the lengths differ.
                if (off1 != off2 || done1 != done2) {
                    return false;
                }
                for (int i = 0; i < off1; i++) {
                    if (buf1[i] != buf2[i]) {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            stream1.close();
            stream2.close();
        }
    }

    public static InputStream getInputStream(String fileName, Bundle bundle) throws IOException {

        // A missing entry gives null rather than an exception.
        URL file = bundle.getEntry(fileName);
        if (file == null) {
            return null;
        }
        return file.openStream();
    }

    private static final int BULK_COPY_SIZE = 8192;

    /**
     * read from a reader and write to a writer
     *
     * @param reader
     * @param writer
     * @throws IOException
     */
    public static void copyToWriter(Reader reader, Writer writer) throws IOException {
        // Neither reader nor writer is flushed or closed.
        char[] buffer = new char[BULK_COPY_SIZE];
        int readBytes = reader.read(buffer);
        while (readBytes > -1) {
            writer.write(buffer, 0, readBytes);
            readBytes = reader.read(buffer);
        }
    }

    /**
     * Converts an input stream to a string
     *
     * @param inputStream
     *            InputStream
     * @return Stream content as String
     * @exception IOException
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        return convertStreamToString(inputStream, null);
    }

    /**
     * Converts an input stream to a string
     *
     * @param inputStream
     *            InputStream
     * @param encoding
     *            Particular encoding to interpret, or use platform default
     *            encoding if <code>null</code>
     * @return Stream content as String
     * @exception IOException
     */
    public static String convertStreamToString(InputStream inputStream, String encoding) throws IOException {
        // The input stream is left open.
        StringWriter writer = new StringWriter();
        if (encoding != null) {
            org.apache.commons.io.IOUtils.copy(inputStream, writer, encoding);
        } else {
            org.apache.commons.io.IOUtils.copy(inputStream, writer);
        }
        return writer.toString();
    }

    /**
     * A filtered input stream the prevents close being invoked.
     *
     * @param inputStream
     *            The stream to not-close....
     * @return A filtered input stream
     */
    public static InputStream preventClosing(InputStream inputStream) {
        // Reads pass through; close does nothing, so the wrapped stream stays open for its owner.
        return new FilterInputStream(inputStream) {
            @Override
            public void close() throws IOException {
            }
        };
    }

    /**
     * A filtered output stream the prevents close being invoked.
     *
     * @param outputStream
     *            The stream to not-close....
     * @return A filtered output stream
     */
    public static OutputStream preventClosing(OutputStream outputStream) {
        // close neither flushes nor closes the wrapped stream; callers flush it themselves.
        return new FilterOutputStream(outputStream) {
            @Override
            public void close() throws IOException {
            }
            // Forwards bulk writes in one call; the inherited version writes one byte at a time.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
        };
    }

	public static byte[] serialize(Serializable content) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The object stream must be closed before toByteArray so its buffered data reaches
		// outputStream.
		try (ObjectOutputStream oos = new ObjectOutputStream(outputStream)) {
			oos.writeObject(content);
		}
		return outputStream.toByteArray();
	}
}
