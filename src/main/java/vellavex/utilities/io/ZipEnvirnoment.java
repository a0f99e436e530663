package vellavex.utilities.io;

import vellavex.utilities.collections.HashSet;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A class encapsulating entries to ignore and also entries to unzip. It also stores information about zip entry extras. The concrete action
 * (ignoring entry/unzipping entry/adding extra information to zip entry) depends on the current use case.
 */
public class ZipEnvirnoment
{
    /** Zip entries stored here will be ignored */
    private final Set<String> _entriesToIgnore = new HashSet<>();

    /**
     * Entries (in contrast to entries-to-ignore) stored here will be handled. The key is the entry name of an entry in the zip archive and the value
     * is<br/>
     * the location on disk where the zip entry should be stored.
     * <li>a directory if it is a zip entry which does not represent a file inside the zip file.</li><br/>
     * <li>a file which stores the content of the zip entry</li>
     */
    private final Map<String, File> _zipEntries = new HashMap<>();

    /**
     * Just a mapping from zip entry (key) to extra information (value) which should be added through adding specific extra bytes.
     */
    private final Map<String, String> _zipEntryExtras = new HashMap<>();

    /**
     * Instances come only from create(), and every add method returns this for chaining.
     */
    private ZipEnvirnoment() {
    }

    public static final ZipEnvirnoment create() {
        return new ZipEnvirnoment();
    }

    public ZipEnvirnoment addEntryToIgnore(final String entryIdentifier) {
        _entriesToIgnore.add(entryIdentifier);
        return this;
    }

    public ZipEnvirnoment addEntriesToIgnore(final Collection<String> entryIdentifiers) {
        _entriesToIgnore.addAll(entryIdentifiers);
        return this;
    }

    public Set<String> getEntriesToIgnore() {
        // The getters return read-only views. Later add calls show through them, and callers
        // cannot change the contents directly.
        return Collections.unmodifiableSet(_entriesToIgnore);
    }

    public ZipEnvirnoment addZipEntries(final Map<String, File> zipEntries) {
        // putAll replaces the value of an entry name already present; the extras maps behave the
        // same way.
        _zipEntries.putAll(zipEntries);
        return this;
    }

    public Map<String, File> getZipEntries() {
        return Collections.unmodifiableMap(_zipEntries);
    }

    public ZipEnvirnoment addZipEntrieyExtras(final Map<String, String> zipEntryExtras) {
        _zipEntryExtras.putAll(zipEntryExtras);

        return this;
    }

    public ZipEnvirnoment addZipEntrieyExtra(final String zipEntryName, final String zipEntryExtra) {
        _zipEntryExtras.put(zipEntryName, zipEntryExtra);

        return this;
    }

    public Map<String, String> getZipEntryExtras() {
        return Collections.unmodifiableMap(_zipEntryExtras);
    }
}
