/*
 * Names the entries and extra-field markers of model zip archives. ExtendedModelArchiveFile looks
 * up MODEL_FILE_NAME and MODEL_CACHE_NAME by entry name. It falls back to matching the deprecated
 * markers against each entry's extra bytes.
 */
package vellavex.utilities.fileaccess;

public interface IModelZipArchiveConstants {
	
	@Deprecated
	public static final String MODEL_FILE = "modelfile";
	
	/**
	 * Wins over MODEL_FILE when both markers occur, since the extra-byte search stops at the first
	 * match of this one.
	 */
	@Deprecated
	public static final String MODEL_FILE_V2 = "modelfile_V2";
	
	@Deprecated
	public static final String MANAGED_FILE = "managedfile";
	
	@Deprecated
	public static final String UNMANAGED_FILE = "unmanagedfile";
	
	@Deprecated
	public static final String RICH_TEXT_FILE = "richtextfile";
	
	@Deprecated
	public static final String RICH_TEXT_DATABASE_FILE = "richtextDBfile";
	
	public static final String USE_UUUID_FOR_FILE_ENTRY = "useUuidForFileEntry";
	
	public static final String MODEL_FILE_NAME = "model.xmi";
	
	public static final String MODEL_CACHE_NAME = "model.cache";
	
	public static final String AUTHORITY_MODEL_FILE_NAME = "preestore-auth-model.rnr";
	
}
