package vellavex.utilities.fileaccess;

import vellavex.log.Log;
import vellavex.utilities.UtilitiesAccess;
import vellavex.utilities.io.IOUtils;
import vellavex.utilities.io.ZIPUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The <code>ExtendedModelArchiveFile</code> is an extension of the model file to
 * support sequential reading from the zip file
 *
 *
 */
public class ExtendedModelArchiveFile extends ZIPFile {
	
	public static final String PROPERTIES_FILE_NAME = "model.properties";
	

	/**
	 * Set only when the archive has a model.cache entry, otherwise null. It is closed together
	 * with the model reader, so it cannot be read after that reader is closed.
	 */
	private InputStream _cacheFileInputStream;
	
	/**
	 * Creates a new <code>FileReader</code> object
	 *
	 * @param theFile the file to be read
	 * @exception IOException if the opening or locking of the file fails
	 */
	public ExtendedModelArchiveFile(File theFile) throws IOException {
		super(theFile);
	}

	/**
	 * creates a reader for zip file
	 * @param modelFile the model file
	 * @throws IOException IO exception
	 */
	@SuppressWarnings({"resource","squid:S3776"})
	@Override
	protected void createReaderFromZipFile(File modelFile) throws IOException {
		// The archive stays open after this method returns. Only the close() of the reader built
		// here closes it.
		try {
			ZipFile zipInputArchive = new ZipFile(modelFile, StandardCharsets.UTF_8);
			ZipEntry cacheEntry = zipInputArchive.getEntry(IModelZipArchiveConstants.MODEL_CACHE_NAME);
			if(cacheEntry != null)
				_cacheFileInputStream = new BufferedInputStream(zipInputArchive.getInputStream(cacheEntry));
			ZipEntry modelEntry = zipInputArchive.getEntry(IModelZipArchiveConstants.MODEL_FILE_NAME);
			// The fallback closes the archive itself and throws IOException when no marked entry
			// exists either.
			if(modelEntry == null) {
				// try legacy
				Log.warning("Could not load model file. Trying to aquire by legacy mechanism.");
				modelEntry = getExtraByteEncodedModelFile(zipInputArchive);
			}
			// getSize() is -1 when the archive does not record the uncompressed size.
			_modelFileReader = UtilitiesAccess.getFileReaderFactory().createFileReader(new InputStreamReader(zipInputArchive.getInputStream(modelEntry), StandardCharsets.UTF_8){
				/* (non-Javadoc)
				 * @see java.io.InputStreamReader#close()
				 */
				@Override
				public void close() throws IOException {
					// The archive is closed last because both streams read from it.
					super.close();
					if(_cacheFileInputStream != null) {
						_cacheFileInputStream.close();
					}
					zipInputArchive.close();
				}
			}, (int) modelEntry.getSize(), modelFile);
		} catch(ZipException e) {
			// expected if the model was written in the legacy format
			handleOldModelFiles(modelFile);
		} catch (IOException ioe){
			// Other IO failures propagate unchanged. Only ZipException switches to the old format.
			throw(ioe);
		}
	}
	
	/**
	 * @return the input stream to cache file if it was loadeed, otherwise return null
	 */
	public InputStream getCacheFileInputStream() {
		return _cacheFileInputStream;
	}

	
	/**
	 * Detects the model file over the ZIP file entry extra bytes.
	 * 
	 * @param zipInputArchive input file
	 * @return the found model file entry
	 * @throws IOException IO exception
	 */
	private ZipEntry getExtraByteEncodedModelFile(ZipFile zipInputArchive) throws IOException{
		// A V2 marker wins as soon as it is found. Otherwise the first plain marker is used.
		ZipEntry modelEntry = null;
		ZipEntry oldModelEntry = null;
		boolean hasModelEntryV2 = false;
		boolean hasModelEntry = false;
		for (Enumeration<?> e = zipInputArchive.entries(); e.hasMoreElements(); ) {
			ZipEntry tempModelEntry = (ZipEntry) e.nextElement();
			if (tempModelEntry.getExtra() == null) {
				continue;
			}
			byte[] extra = tempModelEntry.getExtra();
			// The first 4 bytes are the standard ZIP extra-field header (2-byte id, 2-byte size).
			// The rest is the marker text, e.g. "modelfile_V2", decoded with the platform charset.
			String theExtra = new String(extra,4,extra.length-4);
			
			if ( !hasModelEntryV2 && theExtra.equals(IModelZipArchiveConstants.MODEL_FILE_V2)) {
				hasModelEntryV2 = true;
				modelEntry = tempModelEntry;
			}
			if(hasModelEntryV2) {
				break;
			}
			
			if(!hasModelEntry && theExtra.equals(IModelZipArchiveConstants.MODEL_FILE)) {
				hasModelEntry = true;
				oldModelEntry = tempModelEntry;
			}
		}
		if (modelEntry == null) {
			if(oldModelEntry == null) {
				// Closed here because no reader will be created to close it later.
				zipInputArchive.close();
				throw new IOException("Archive contains no model!");
			}
			modelEntry = oldModelEntry;
		}
		return modelEntry;
	}	
	
	/**
	 * Handles the old model files written by legacy file handling. The model is expected in an entry
	 * whose extra data specify that it is the modelfile.
	 * 
	 * @param modelFile model file
	 * @throws IOException IO exception
	 */
	@SuppressWarnings({ "resource", "deprecation" })
	private void handleOldModelFiles(File modelFile)
			throws IOException {
		ZipEntry modelEntry = null;
		ZipFile zipFile = new ZipFile(modelFile);
		for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
			ZipEntry entry = e.nextElement();
			if (entry.getExtra() == null) {
				continue;
			}
			byte[] extraBytes = entry.getExtra();	
			// Here the whole extra field is the marker, with no header to skip.
			String identifier = new String(extraBytes);
			
			if (identifier.equals(IModelZipArchiveConstants.MODEL_FILE)) {
				modelEntry = entry;
				break;
			}				
		}
		if (modelEntry == null) {
			// Closed here because no reader will be created to close it later.
			zipFile.close();
			throw new IOException("Archive contains no model!");
		}
		// Closing this reader also closes the archive.
		_modelFileReader = UtilitiesAccess.getFileReaderFactory().createFileReader(new InputStreamReader(zipFile.getInputStream(modelEntry), StandardCharsets.UTF_8){
			/* (non-Javadoc)
			 * @see java.io.InputStreamReader#close()
			 */
			@Override
			public void close() throws IOException {
				super.close();
				zipFile.close();
			}
		}, (int) modelEntry.getSize(), modelFile);

	}
	
	
	/**
	 * Gets a list of all file names with the given prefix in the model zip file
	 * 
	 * @param modelFilePath path to the model file
	 * @param prefixName file name wildcard
	 * @return list of file names
	 * @throws IOException IO exception
	 */
	public static List<String> getContainedFileNamesFromZip(String modelFilePath, String prefixName) throws IOException {

		// A missing file, or one that is not a ZIP archive, gives an empty list. Matching is by
		// name prefix: "img/" matches "img/a.png" and "img/s/b.png", and an empty prefix matches
		// every entry.
		List<String> fileNames = new ArrayList<>();
		File modelFile = new File(modelFilePath);
		
		if (!modelFile.exists() || !ZIPUtil.isZipArchive(modelFile)) {
			return fileNames;
		}
		
		try (ZipFile zipInputArchive = new ZipFile(modelFile)) {
			for (Enumeration<?> e = zipInputArchive.entries(); e.hasMoreElements(); ) {
				ZipEntry tempModelEntry = (ZipEntry) e.nextElement();
				if (tempModelEntry.getName().startsWith(prefixName)) {
					fileNames.add(tempModelEntry.getName());
				}
			}
		}		
				
		return fileNames;
	}	
	
	/**
	 * Extracts the entry with the given name from the model zip file into the given directory
	 * 
	 * @param modelFileName path to the model file
	 * @param fileName name of the entry to extract
	 * @param path to extract to
	 * @return extracted full path, or null if the entry was not found
	 * @throws IOException IO exception
	 */
	public static String extractFileFromZip(String modelFileName, String fileName, String path) throws IOException {		
	
		// Returns null when the file is missing, is not a ZIP archive, or has no entry with
		// exactly this name.
		File modelFile = new File(modelFileName);
		
		if (!modelFile.exists() || !ZIPUtil.isZipArchive(modelFile)) {
			return null;
		}
		
		try (ZipFile zipInputArchive = new ZipFile(modelFile)) {
			for (Enumeration<?> e = zipInputArchive.entries(); e.hasMoreElements(); ) {
				ZipEntry tempModelEntry = (ZipEntry) e.nextElement();
				if (tempModelEntry.getName().equals(fileName)) {
					String outputFileName = path + File.separator + fileName;
					// Canonical paths resolve ".." and links. With path "/t" and name "../x" the
					// result is "/x", which is not under "/t", so the entry is refused. A name
					// resolving to "/t" itself is refused too.
					File targetDir = new File(path + File.separator).getCanonicalFile();
					File outputFile = new File(outputFileName).getCanonicalFile();
					if (!outputFile.toPath().startsWith(targetDir.toPath()) || outputFile.equals(targetDir)) {
						throw new IOException("Entry '" + fileName + "' is outside of the target directory");
					}
					InputStream inputStream = zipInputArchive.getInputStream(tempModelEntry);
					// Parent folders are not created, so "sub/a.txt" fails unless "sub" already
					// exists under path.
					try(FileOutputStream output = new FileOutputStream(outputFileName)){
						IOUtils.copy(inputStream, output, true, true, new NullProgressMonitor());
					}
					
					return outputFileName;
				}
			}
		}
		
		return null;
	}		
	
	/**
	 * Reads the properties from the properties entry of the model zip file. If the entry is not present, an empty
	 * properties object will be returned
	 *  
	 * @param modelFile the modle file
	 * @return the properties read from the model file
	 * @throws IOException IO exception
	 */
	public static Properties getPropertiesFromZip(File modelFile) throws IOException {
		// Missing or non-ZIP files give empty properties. Properties.load reads the entry as
		// ISO-8859-1.
		Properties properties = new Properties();
		
		if (!modelFile.exists() || !ZIPUtil.isZipArchive(modelFile)) {
			return properties;
		}
		
		try (ZipFile zipInputArchive = new ZipFile(modelFile)) {
			for (Enumeration<?> e = zipInputArchive.entries(); e.hasMoreElements(); ) {
				ZipEntry tempModelEntry = (ZipEntry) e.nextElement();
				if (tempModelEntry.getName().equals(PROPERTIES_FILE_NAME)) {
					InputStream inputStream = zipInputArchive.getInputStream(tempModelEntry);
					properties.load(inputStream);
				}
			}
		}
		
		return properties;
	}
	
}
