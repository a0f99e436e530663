package vellavex.utilities.io;

import java.util.zip.ZipEntry;

/**
 * <p>
 * Simple call back interface to call back a client when a zip entry is found.
 * </p>
 */
public interface IZipEntryCallBack {

    /**
     * @param zipEntry
     * @return <code>true</code> the zip can continue with the extracting operation otherwise no.
     */
    boolean handleZipEntry(ZipEntry zipEntry);
}
