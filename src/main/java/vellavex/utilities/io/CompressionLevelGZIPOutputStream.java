package vellavex.utilities.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class cares about setting the compression level of a GZIP stream.
 */
public class CompressionLevelGZIPOutputStream extends GZIPOutputStream {

	public CompressionLevelGZIPOutputStream(OutputStream out, int size) throws IOException {
		// Keeps the deflater's default compression level.
		super(out, size);
	}

	public CompressionLevelGZIPOutputStream(OutputStream out, int size, int compressionLevel, boolean syncFlush) throws IOException {
		super(out, size, syncFlush);
		// def is the Deflater inherited from DeflaterOutputStream; the level set here applies from
		// the first write.
		this.def.setLevel(compressionLevel);
	}

	public CompressionLevelGZIPOutputStream(OutputStream out) throws IOException {
		super(out);
	}

	public CompressionLevelGZIPOutputStream(OutputStream out, boolean syncFlush) throws IOException {
		super(out, syncFlush);
	}

	/**
	 * Sets the compression level of the stream.
	 * @param level the compression level of the deflater.
	 */
	public void setLevel(int level) {
		// Affects only data deflated after this call.
		this.def.setLevel(level);
	}

	/**
	 * Ends the deflater of the stream and discards any unprocessed input.
	 */
	public void end() {
		// Releases the deflater; it cannot compress any more data after this.
		this.def.end();
	}
}
