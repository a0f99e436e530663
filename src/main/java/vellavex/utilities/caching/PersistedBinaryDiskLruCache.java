/*
 * Restores a disk cache's entry index from the file index.ser in the cache directory when the
 * cache is built, and rewrites that file whenever the base cache reports an index change. While
 * loading, it skips records whose data file is gone and deletes files whose key the listener
 * rejects. It then evicts entries in the index's iteration order until the total size fits
 * maxSize. Each record in the file holds the key object, the data file name and the size, after a
 * leading int count.
 */
package vellavex.utilities.caching;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.apache.commons.io.input.ClassLoaderObjectInputStream;

/**
 * A disk based LRU cache whose index is persisted to disk.
 */
public class PersistedBinaryDiskLruCache<K extends Serializable> extends BinaryDiskLruCache<K> {
	public PersistedBinaryDiskLruCache(Class<K> keyType, Path directory,
			long maxSize, EvictionOrder<K> evictionOrder, ICacheListener<K> listener) throws IOException {
		super(directory, maxSize, evictionOrder, listener);
		readIndex(keyType, listener);
	}

	private void readIndex(Class<K> keyType, ICacheListener<K> listener) throws IOException {
		Path indexFile = _directory.resolve("index.ser");
		if (!indexFile.toFile().exists()) {
			return;
		}

		// Number of records in the file, compared after loading with the number of surviving
		// entries.
		int count;
		try (InputStream in = new BufferedInputStream(Files.newInputStream(indexFile));
		        ObjectInputStream ois = new ClassLoaderObjectInputStream(keyType.getClassLoader(), in)) {
			count = ois.readInt();
			for (int i = 0; i < count; ++i) {
				readEntry(ois, keyType, listener);
			}
		}
		catch (ClassNotFoundException e) {
			// Wrapped so the constructor only has to declare IOException.
			throw new IOException(e);
		}

		evictExcess();

		// Update index file, if some entries have been dropped
		if (_index.size() != count) {
			writeIndex();
		}
	}

	private void readEntry(ObjectInputStream ois, Class<K> keyType, ICacheListener<K> listener)
	        throws IOException, ClassNotFoundException {
		K key = keyType.cast(ois.readObject());
		String fileName = ois.readUTF();
		// Must be read in exactly the order writeIndex writes the fields.
		long size = ois.readLong();

		// Check if data file exists, otherwise ignore the index entry
		Path path = _directory.resolve(fileName);
		if (!path.toFile().exists()) {
			return;
		}

		// A rejected key also loses its data file, not just its index record.
		if (!listener.validateDeserializedKey(key, size)) {
			Files.delete(path);
			return;
		}

		Entry entry = new Entry(key, path, size);
		entry._referenceCounter.incrementAndGet();
		_index.put(key, entry);
		// Running total that evictExcess compares against _maxSize.
		_currentSize = _currentSize + size;
	}

	private void evictExcess() throws IOException {
		Iterator<Entry> it = _index.values().iterator();
		while (it.hasNext() && _currentSize > _maxSize) {
			Entry entry = it.next();
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the values.
			it.remove();
			evict(entry);
		}
	}

	@Override
	void onIndexChanged() throws IOException {
		writeIndex();
	}

	private void writeIndex() throws IOException {
		// Files.newOutputStream truncates by default, so the whole index is rewritten each time.
		try (ObjectOutputStream out = new ObjectOutputStream(
		        new BufferedOutputStream(Files.newOutputStream(_directory.resolve("index.ser")))))
		{
			out.writeInt(_index.size());

			for (Entry entry : _index.values()) {
				out.writeObject(entry._key);
				// Only the bare file name is stored; readEntry resolves it against _directory.
				out.writeUTF(entry._file.getFileName().toString());
				out.writeLong(entry._size);
			}
		}
	}
}
