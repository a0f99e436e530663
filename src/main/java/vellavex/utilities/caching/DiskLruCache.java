package vellavex.utilities.caching;

import vellavex.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.io.input.ClassLoaderObjectInputStream;

/**
 * Implementation of a disk-backed cache using standard Java serialization for value storage at the disk level.
 * 
 * <p>
 * Binary strings are cached in a given directory until the maximum capacity is reached. The maximum cache capacity is
 * specified during construction.
 * </p>
 * 
 * @param <K> type of keys that identify cache entries
 * @param <V> type of values that are cached
 */
@SuppressWarnings("javadoc")
public class DiskLruCache<K, V extends Serializable> {

    /**
     * Its class loader resolves the classes of stored objects during deserialization.
     */
    private final Class<V> _valueType;
    private final BinaryDiskLruCache<K> _cache;

    private String _debugName;

    public DiskLruCache(Class<V> valueType, BinaryDiskLruCache<K> diskCache) {
        _valueType = Objects.requireNonNull(valueType, "valueType");
        _cache = Objects.requireNonNull(diskCache, "diskCache");
    }

    /**
     * Can be overwritten to customize how entries are sized.
     * 
     * @param value the value that is stored
     * @return the size of the value or {@code -1} if it is unknown
     */
    protected long calculateSize(V value) {
        // Returning -1 lets the cache measure the written file instead.
        return -1L;
    }

    /**
     * Checks whether the given key is associated with a cached entry.
     * 
     * @param key key to check
     * @return {@code true} if the key is associated with a cached entry, {@code false} otherwise
     */
    public boolean contains(K key) {
        return _cache.contains(key);
    }

    /**
     * Returns the associated value of the given key. Creates and stores a new value, if the key is not associated with
     * any value.
     * 
     * @param key      key to check
     * @param supplier supplier that creates the stored value using the given key, if the key is not associated with any
     *                 entry
     * @return value associated with key
     */
    public V computeIfAbsent(K key, Function<K, V> supplier) {
        // Read or class-resolution failures are logged and treated as a miss, so the value is
        // recomputed and overwritten.
        try (InputStream inputStream = _cache.read(key)) {
            if (inputStream != null) {
                logCacheHit(key);
                return deserialize(inputStream);
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.logException("could not read entry for " + key, e);
        }

        logCacheMiss(key);
        // A failed write is only logged. The computed value is still returned.
        V computedValue = supplier.apply(key);
        try {
            store(key, computedValue);
        } catch (IOException e) {
            Log.logException("could not write entry for " + key + " to disk", e);
        }
        return computedValue;
    }

    private V deserialize(InputStream inputStream) throws IOException, ClassNotFoundException {
        try (ClassLoaderObjectInputStream objectInputStream = new ClassLoaderObjectInputStream(_valueType.getClassLoader(),
                inputStream)) {
            Object object = objectInputStream.readObject();
            // A stored object of another type raises ClassCastException, which is not caught here.
            return _valueType.cast(object);
        }
    }

    /**
     * Stores an entry to associate with the given key. If there was a previous entry associated with the given key, it
     * is marked deleted.
     * 
     * @param key   entry key
     * @param value value to store
     * @throws IOException if writing the entry fails
     */
    public void store(K key, V value) throws IOException {
        // Resources close in reverse order: the object stream flushes into out first, and out then
        // commits. If writeObject throws, commit is never reached and the file is deleted.
        try (CacheWriterOutputStream out = _cache.store(key);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);) {
            objectOutputStream.writeObject(value);

            // The size is only read when the stream closes, so it must be set before the try block
            // ends.
            out.setSize(calculateSize(value));
            out.commit();
        }
    }

    /**
     * Removes all entries from the cache and marks them deleted.
     * 
     * @throws IOException if clearing one of the files fail
     */
    public void clear() throws IOException {
        _cache.clear();
    }

    private void logCacheHit(K key) {
        if (_debugName != null) {
            Log.printInfoText("{0}: cache hit for {1}", _debugName, key);
        }
    }

    private void logCacheMiss(K key) {
        if (_debugName != null) {
            Log.printInfoText("{0}: cache miss for {1}", _debugName, key);
        }
    }

    public void setDebugName(String debugName) {
        _debugName = debugName;
    }
}
