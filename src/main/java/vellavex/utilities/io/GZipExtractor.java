package vellavex.utilities.io;

import vellavex.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GZipExtractor {

	/**
	 * Extracts all files of a GZip-file to a directory. Overwrites existing files in the directory.
	 * @param theZipFile The file to open.
	 * @param theTargetDir The target directory of the extracted files.
	 * @return {@code true} if execution succeeded, {@code false} otherwise.
	 */
	public boolean extractZipFile(String theZipFile, String theTargetDir) {
		boolean status = false;
		try ( ZipInputStream zin = new ZipInputStream(new FileInputStream(theZipFile)); ) {
			// The trailing separator keeps a sibling such as "/out2" from matching the prefix
			// "/out".
			String canonicalTargetDir = new File(theTargetDir).getCanonicalPath() + File.separator;
			ZipEntry zipEntry = null;
			while ((zipEntry = zin.getNextEntry()) != null) {
				String entryName = zipEntry.getName();
				String targetFileName = theTargetDir + "/" + entryName;
				// Entries that resolve outside the target, e.g. via "..", are skipped without
				// failing the extraction.
				if (!new File(targetFileName).getCanonicalPath().startsWith(canonicalTargetDir)) {
					// Skip entries that would be written outside of the target directory
					continue;
				}
				if (zipEntry.isDirectory()) {
					new File(targetFileName).mkdirs();
				} else {
					// Target is a file -> Extract
					extractOneEntry(zin, targetFileName);
				}
			}
			// Files extracted before an IOException remain when false is returned.
			status = true;
		} catch (FileNotFoundException e) {
			Log.logException(
					"The input zip-file does not exist: " + theZipFile, e);
		} catch (IOException e) {
			Log.logException("IO exception while extracting the zip-file!", e);
		}
		return status;
	}

	/**
	 * Writes one entry of the archive to the target directory.
	 * @param theZipInStream The stream currently reading the zip-file.
	 * @param theTargetFileName The name of the file the entry is written to.
	 * @throws IOException if reading the entry or writing the file fails.
	 */
	private void extractOneEntry(ZipInputStream theZipInStream, String theTargetFileName) throws IOException {
		// Ensure that the target directory exist
		File targetFile = new File(theTargetFileName);
		// Parents are created here because an archive need not contain directory entries before
		// its files.
		File parentDir = targetFile.getParentFile();
		if (parentDir != null) {
			parentDir.mkdirs();
		}
		// Write the file
		try ( FileOutputStream outStream = new FileOutputStream(targetFile); ) {
			byte[] b = new byte[1024];
			int len = 0;
			// ZipInputStream returns -1 at the end of the current entry, not at the end of the
			// archive.
			while ((len = theZipInStream.read(b)) != -1) {
				outStream.write(b, 0, len);
			}
		}
	}
}
