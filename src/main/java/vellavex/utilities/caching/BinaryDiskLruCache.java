package vellavex.utilities.caching;

import vellavex.log.Log;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Disk least-recently used cache.
 * 
 * Manages a directory, limiting the size of the cached entries and evicting the oldest entries
 * first.
 * 
 * Entries can be written using the {@link #store(Object)} method, which creates a temporary file in
 * the cache directory, wrapping it in an {@link OutputStream}. The stream can be closed multiple
 * times; unless {@link CacheWriterOutputStream#commit()} has been explicitly called before,
 * the temporary file of the entry is thrown away. If the stream is committed, the entry becomes
 * available for reading to other clients of the cache.
 * 
 * When an entry is read with {@link #read(Object)}, the access order is updated and the entry may
 * be evicted later on.
 * 
 * An entry's file is only deleted once there is no open read stream of that entry.
 * 
 * @param <K>
 *            Type of the key of the LRU map
 */
public class BinaryDiskLruCache<K> {

    final Path _directory;
    final long _maxSize;
    final Map<K, Entry> _index;
    
    /**
     * Sum of the sizes of the entries in the index, guarded by this object's lock.
     */
    long _currentSize;

    private final ICacheListener<K> _listener;
    private String _debugName;

    /**
     * Creates a new cache.
     * 
     * @param directory     directory containing the entries
     * @param maxSize       maximum cache capacity
     * @param evictionOrder the order of entries that should be preferred for eviction during
     *                      cleanup
     */
    public BinaryDiskLruCache(Path directory, long maxSize, EvictionOrder<K> evictionOrder) {
        // The default listener relies on the interface's empty handlers.
        this(directory, maxSize, evictionOrder, new ICacheListener<K>() {});
    }

    /**
     * Creates a new cache.
     * 
     * @param directory     directory containing the entries
     * @param maxSize       maximum cache capacity
     * @param evictionOrder the order of entries that should be preferred for eviction during
     *                      cleanup
     * @param listener      listener that gets informed about cache events
     */
    public BinaryDiskLruCache(Path directory, long maxSize, EvictionOrder<K> evictionOrder,
            ICacheListener<K> listener) {
        _directory = Objects.requireNonNull(directory, "directory");
        _maxSize = maxSize;
        _listener = Objects.requireNonNull(listener, "listener");
        // The map's iteration order is the eviction order: the first entry iterated is evicted
        // first.
        _index = evictionOrder.createOrderedMap();
    }

    /**
     * Creates an {@link InputStream} for the entry associated with the given key.
     * 
     * <p>
     * It is the caller's responsibility to close the stream.
     * </p>
     * 
     * <p>
     * Read entries are updated to the "most-recently read" position. In the case of a
     * {@link EvictionOrder#orderedBy(java.util.Comparator) natural ordering} based on the keys, the
     * ordering is unaffected by the read operation.
     * </p>
     * 
     * @param key unique key to associate with entry
     * @return stream or {@code null} if no entry is associated with the given key
     * @throws IOException if an I/O error occurred when interacting with the entry
     */
    public InputStream read(K key) throws IOException {
        Entry entry;
        synchronized (this) {
            entry = _index.get(key);
            if (entry != null) {
                // An entry whose file vanished from disk is dropped and reported as evicted. The
                // caller then sees the same null as for a missing key.
                if (!entry._file.toFile().exists()) {
                    _index.remove(key);
                    evict(entry);
                    onIndexChanged();
                    return null;
                } else {
                    // The reference is taken under the lock so that a concurrent eviction cannot
                    // delete the file before the stream below opens it.
                    entry._referenceCounter.incrementAndGet();
                }
            }
        }
        
        return entry != null ? entry.read() : null;
    }

    /**
     * Creates an {@link OutputStream} for the entry associated with the given key. If there was a
     * previous entry associated with the given key, it is marked deleted.
     * 
     * @param key entry key
     * @return editor for the new entry
     * @throws IOException if an I/O error occurs
     */
    public CacheWriterOutputStream store(K key) throws IOException {
        Path file = createEntryFile(key);
        // The file exists at once, but the entry joins the index only when a committed stream is
        // closed.
        return new CacheWriterOutputStream(file, s -> store(key, file, s));
    }
    
    /**
     * Removes all entries from the cache and marks them deleted.
     * 
     * @throws IOException
     *             if an I/O error occurs when marking the entry as deleted
     */
    public synchronized void clear() throws IOException {
        // Values are copied before clearing because releasing them deletes files. Files with open
        // readers survive until those streams close. No eviction events are sent here.
        Collection<Entry> entries = new ArrayList<>(_index.values());
        _index.clear();
        _currentSize = 0;
        for (Entry entry : entries) {
            entry.releaseReference();
        }

        onIndexChanged();
    }

    public void setDebugName(String debugName) {
        _debugName = debugName;
    }

    /**
     * Returns the sum total of the entries in the cache.
     * 
     * @return the current cache size
     */
    public synchronized long getCurrentSize() {
        return _currentSize;
    }

    /**
     * Returns the currently cached entries.
     * 
     * @return the currently cached entries
     */
    public synchronized List<K> getCurrentlyCachedKeys() {
        return new ArrayList<>(_index.keySet());
    }

    /**
     * Checks whether the given key is associated with a cached entry.
     * 
     * @param key		   key to check
     * @return {@code true} if the key is associated, {@code false} otherwise
     */
    public synchronized boolean contains(K key) {
        return _index.containsKey(key);
    }

    // invoked when a write edit is committed
    private void store(K key, Path entryFile, long size) throws IOException {
        // A size of -1 means unknown, so the file is measured. The writer stream is already closed
        // at this point, so the measurement includes all written bytes.
        long entrySize = size >= 0 ? size : Files.size(entryFile);
        Entry entry = new Entry(key, entryFile, entrySize);
        // The counter starts at one for the index. Each open reader adds one more.
        entry._referenceCounter.incrementAndGet(); // reference held by the index until eviction
        if (_debugName != null) {
            Log.printInfoText("{0}: storing entry for {1}", _debugName, key);
        }

        cacheEntry(entry);
    }

    private Path createEntryFile(K key) throws IOException {
        // A String key only makes the file name readable. createTempFile keeps names unique.
        String prefix = key instanceof String ? key + "_" : "entry";
        return Files.createTempFile(_directory, prefix, "");
    }

    private synchronized void cacheEntry(Entry newEntry) throws IOException {
        // Replacing a key subtracts the old size. The old file is deleted once its readers close.
        Entry previous = _index.put(newEntry._key, newEntry);
        if (previous != null) {
            _currentSize -= previous._size;
            previous.releaseReference();
        }
        _currentSize += newEntry._size;

        if (_currentSize > _maxSize) {
            Collection<Entry> sortedByLastAccess = _index.values();
            for (Iterator<Entry> iterator = sortedByLastAccess.iterator(); iterator.hasNext();) {
                Entry entry = iterator.next();
                // The new entry is never evicted, even if it alone exceeds the maximum. For
                // example, with max 100, entries 40 and 40, and a new 50: the total is 130, the
                // first 40 is evicted, and the cache stops at 90.
                if (entry == newEntry) {
                    continue;
                }
                if (_currentSize <= _maxSize) {
                    break;
                }

                // Note: it's also possible that this cache is empty after eviction
                iterator.remove();
                evict(entry);
            }
        }

        _listener.onEntryAdded(newEntry._key, newEntry._size);
        onIndexChanged();
        if (newEntry._size > _maxSize) {
            _listener.onOversizedEntryAdded(newEntry._key, newEntry._size);
        }
    }

    /**
     * Callers hold the lock and must already have removed the entry from the index.
     */
    void evict(Entry entry) throws IOException {
        _currentSize -= entry._size;
        entry.releaseReference();
        _listener.onEntryEvicted(entry._key);
        if (_debugName != null) {
            Log.printInfoText("{0}: evicted entry for {1} (entry size: {2}; current cache size: {3}; max cache size: {4})",
                    _debugName, entry._key, entry._size, _currentSize, _maxSize);
        }
    }
    
    // hook invoked whenever the index changes; empty by default
    void onIndexChanged() throws IOException {
    }

    class Entry {
        final K _key;
        final Path _file;
        final long _size;
        final AtomicInteger _referenceCounter = new AtomicInteger();

        public Entry(K key, Path entryFile, long size) {
            _key = key;
            _file = entryFile;
            _size = size;
        }

        public InputStream read() throws IOException {
            return new EntryInputStream(this);
        }

        /**
         * The file is deleted when the last holder, the index or an open stream, lets go.
         */
        public void releaseReference() throws IOException {
            int remainingReferences = _referenceCounter.decrementAndGet();
            if (remainingReferences == 0) {
                Files.deleteIfExists(_file);
            }
        }
    }

    // wraps an input stream previously acquired from the entry and decrements
    // the reference counter when closed
    private class EntryInputStream extends FilterInputStream {
        private final Entry _entry;
        private boolean _closed;

        public EntryInputStream(Entry entry) throws IOException {
            super(new BufferedInputStream(Files.newInputStream(entry._file)));
            _entry = entry;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Closing twice releases the reference only once.
            if (!_closed) {
                _entry.releaseReference();
            }
            _closed = true;
        }
    }
}
