/*
 * Declares a queue of ByteBuffer objects with bounded memory and file sizes, where put may block
 * and poll waits up to a timeout, plus clearing and throughput figures.
 */
package vellavex.utilities.concurrent;

import vellavex.utilities.io.ThroughputPerformanceInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * A not full blocking queue implementation for byte buffers.
 * 
 */
public interface IBlockingQueue {

	void setMaxMemoryAndFileSize(long memorySize, long maxFileSize);

	ByteBuffer poll(long timeout, TimeUnit unit) throws InterruptedException;

	void put(ByteBuffer inputBytes) throws InterruptedException, FileNotFoundException, IOException;

	void clear() throws IOException;

	ThroughputPerformanceInfo getPerformanceInfo();

}
