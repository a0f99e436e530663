package vellavex.utilities.io;

import vellavex.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GZipCreator {

	private Set<String> includeFileExtensions;

	/**
	 * Creates a GZip-file from several given files. Overwrites an existing file.
	 * @param theArchiveName The name of the archive.
	 * @param theBaseDir The base directory from which the files are added.
	 * @param theFiles The files which should be added.
	 * @return {@code true} if execution succeeded, {@code false} otherwise.
	 */
	public boolean createZipFile(String theArchiveName, File theBaseDir, File... theFiles) {
		boolean success = false;
		byte[] buf = new byte[2048];

		File archive = new File(theArchiveName);
		// Parent directories are created before the base directory is checked, so a failed call
		// can still leave them behind.
		if (archive.getParentFile() != null && !archive.getParentFile().exists())  {
			archive.getParentFile().mkdirs();
		}
		
		Log.printInfoText(Messages.getString("GZipCreator.create"), archive);
		if (!theBaseDir.exists()) {
			Log.errorMessage(Messages.getString("GZipCreator.dirNotExistent"), theBaseDir.getAbsolutePath());
			return false;
		}
		// Writes a zip archive. An IOException on any file aborts the archive and returns false,
		// and a partial file may remain.
		try ( ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(theArchiveName)); ) {
			for (File file : theFiles) {
				if (!file.exists()) {
					// Missing files are logged and skipped, and the method still returns true.
					Log.errorMessage(Messages.getString("GZipCreator.fileNotExistent"), file.getAbsolutePath());
				} else {
					try ( InputStream in = new BufferedInputStream(new FileInputStream(file)); ) {
						String archiveFilePath = file.getAbsolutePath();
						// The regex matches a single backslash, so Windows paths use forward
						// slashes in entry names.
						archiveFilePath = archiveFilePath.replaceAll("\\\\", "/");
						String baseDirPath = theBaseDir.getAbsolutePath();
						baseDirPath = baseDirPath.replaceAll("\\\\", "/") + "/";
						
						// Base dir C:\data and file C:\data\sub\a.txt give entry "sub/a.txt". A
						// file outside the base directory keeps its full path as the entry name.
						archiveFilePath = archiveFilePath.replace(baseDirPath, "");
						
						outZip.putNextEntry(new ZipEntry(archiveFilePath));

						int len;
						// Reads stop at end of file.
						while ((len = in.read(buf)) > 0) {
							outZip.write(buf, 0, len);
						}

						outZip.closeEntry();
					}
				}
			}
			success = true;
			Log.printInfoText(Messages.getString("GZipCreator.sucess"));
		} catch (IOException e) {
			Log.errorMessage(Messages.getString("GZipCreator.IOException"), e);
		}
		return success;
	}
	
	/**
	 * Creates a zip-file from all files of a given directory. Overwrites an existing file.
	 * @param theArchiveName The name of the archive.
	 * @param theDirectory The directory which contains the files.
	 * @return {@code true} if execution succeeded, {@code false} otherwise.
	 */
	public boolean createZipFile(String theArchiveName, File theDirectory) {
		if (theDirectory.isDirectory()) {
			List<File> fileList = new ArrayList<File>();
			// A null filter adds all files; an empty set adds none.
			if (includeFileExtensions != null) {
				processFileListWithFilter(theDirectory, fileList);
			} else {
				processFileList(theDirectory, fileList);
			}
			// The directory itself serves as the base, so entry names are relative to it.
			return createZipFile(theArchiveName, theDirectory, fileList.toArray(new File[0]));
		} else {
			Log.errorMessage(Messages.getString("GZipCreator.notADirectory"), theDirectory);
			return false;
		}
	}

	/**
	 * Goes recursively through all subdirectories and adds all files to the given list.
	 * @param theDirectory The directory to proceed.
	 * @param fileList The list the found files are added to.
	 */
	private void processFileList(File theDirectory, List<File> fileList) {
		for (File file : theDirectory.listFiles()) {
			if (file.isDirectory()) {
				processFileList(file, fileList);
			} else {
				fileList.add(file);
			}
		}
	}
	
	/**
	 * Goes recursively through all subdirectories and adds all files with a specific extension 
	 * to the given list.
	 * @param theDirectory The directory to proceed.
	 * @param fileList The list the accepted files are added to.
	 */
	private void processFileListWithFilter(File theDirectory, List<File> fileList) {
		for (File file : theDirectory.listFiles()) {
			if (file.isDirectory()) {
				processFileListWithFilter(file, fileList);
			} else if (acceptFile(file)) {
				fileList.add(file);
			}
		}
	}
	
	private boolean acceptFile(File thePathname) {
		String fileName = thePathname.getName();
		// The extension runs from the last dot, e.g. "report.tar.gz" gives ".gz". Files without a
		// dot are rejected.
		int lastDotIndex = fileName.lastIndexOf('.');
		if (lastDotIndex != -1) {
			String fileExtension = fileName.substring(lastDotIndex);
			if (includeFileExtensions.contains(fileExtension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Defines a filter for the creation of the zip-file. If this filter is not specified, all
	 * files will be added.
	 * @param theIncludeFileExtensions A Set containing file extensions (with leading dot).
	 */
	public void setIncludeFileExtensions(Set<String> theIncludeFileExtensions) {
		// Extensions must include the leading dot, e.g. ".txt", and matching is case-sensitive.
		this.includeFileExtensions = theIncludeFileExtensions;
	}
}
