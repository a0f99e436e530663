package vellavex.utilities.fileaccess;

/**
 * Contains the file extensions and 
 * may be implemented by storage mechanisms and format adapters
 *
 */
public class FileExtensionConstants {
	
	/** File extension of ODT files (with dot). */
	public static final String FILE_EXTENSION_ODT = ".odt"; //$NON-NLS-1$
	
	/** File extension of PDF files (with dot). */
	public static final String FILE_EXTENSION_PDF = ".pdf"; //$NON-NLS-1$
	
	/** File extension of DOC files (with dot). */
	public static final String FILE_EXTENSION_DOC = ".doc"; //$NON-NLS-1$
	
	/** File extension of .DOCX files (with dot). */
	public static final String FILE_EXTENSION_DOCX = ".docx"; //$NON-NLS-1$	
	
	/** File extension of HTML files (with dot). */
	public static final String FILE_EXTENSION_HTML = ".html"; //$NON-NLS-1$
	
	/** File extension of XML files (with dot). */
	public static final String FILE_EXTENSION_XML = ".xml" ;
	
	/** File extension of properties files (with dot). */
	public static final String FILE_EXTENSION_PROPERTIES = ".properties" ;

}
