/*
 * Holds byte buffers in a bounded queue: it keeps up to a set number of entries on the heap and
 * writes further ones into memory-mapped temp files in a shared cache directory.
 * setMaxMemoryAndFileSize must run exactly once before put or poll, and checkInit enforces this
 * through the null state of _queue. The in-memory counter decides whether put stores an item
 * directly or maps it into the current file. poll copies each mapped buffer to the heap, unmaps
 * it, and returns a retired file to the free pool when its marker buffer comes out. Throughput
 * samples taken during poll are folded into a ThroughputPerformanceInfo by clear().
 */
package vellavex.utilities.concurrent;

import vellavex.log.Log;
import vellavex.utilities.io.ThroughputPerformanceInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.BufferPoolMXBean;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

public class BlockingQueue implements IBlockingQueue
{
   /**
    * Created by setMaxMemoryAndFileSize and null before that, which is the state checkInit tests.
    */
   LinkedBlockingQueue<QueueBuffer> _queue;
   /**
    * Number of entries kept on the heap before put starts spilling, derived as memory bytes
    * divided by ASSUMED_BUFFER_SIZE.
    */
   private int _memoryQueueSize;
   /**
    * File that receives spilled buffers; null means the next spill reuses a free file or creates a
    * new one.
    */
   private QueueFileChannel _currentFileChannel;
   /**
    * Byte offset where the next spilled item is mapped in the current file.
    */
   private long _currentPositionInFile = 0;
   /**
    * Links the buffer that pushed a file past _singleMaxFileSize to that file; QueueBuffer keeps
    * identity equality, so only that exact buffer, when polled, frees the file.
    */
   private ConcurrentHashMap<QueueBuffer, QueueFileChannel> _fullFiles = new ConcurrentHashMap<>();
   /**
    * Retired files that getCurrentFileChannel reuses before it creates a new temp file.
    */
   private ConcurrentLinkedQueue<QueueFileChannel> _freeFiles = new ConcurrentLinkedQueue<>();
   /**
    * A file is retired as soon as the write offset goes beyond this many bytes.
    */
   private long _singleMaxFileSize;

   private static final String TEMP_PATH_FOR_BLOCKING_QUEUE_CACHE = System.getProperty("java.io.tmpdir")
      + File.separatorChar
      + "BlockingQueueCache";
   /**
    * Converts byte budgets into entry counts, e.g. 80 MB (83886080 bytes) / 8192 gives 10240 heap
    * entries.
    */
   private static final int ASSUMED_BUFFER_SIZE = 8192;
   /**
    * Milliseconds that must pass before measureThroughPut records a new sample.
    */
   private static final long MEASURE_TIME = 1000;
   /**
    * calcPerformanceInfo splits the total measured time into about this many report points.
    */
   private static final long LOG_NUMBER_ENTRIES = 10;
   /**
    * The performance info is logged only when its total time is above this many seconds.
    */
   private static final long TIME_TO_LOG_SEC = 10;

   /**
    * Incremented by put for each heap entry and decremented by poll when it removes one; mapped
    * entries are not counted.
    */
   private AtomicLong _currentMemoryQueueSize = new AtomicLong();
   private Path _tempPath;
   /**
    * Bytes put since the last sample, reset with getAndSet when a sample is recorded.
    */
   private AtomicLong _inputBytes = new AtomicLong();
   private long _lastMessaure;
   /**
    * Bytes polled since the last sample, reset to 0 each time a sample is recorded.
    */
   private long _outputBytes;
   private List<PerformanceMeasure> _performanceMeasures = new ArrayList<>();
   private boolean _logPerformanceMeasure = true;
   private boolean _measurePerformance = true;
   private ThroughputPerformanceInfo _performanceInfo;

   /**
    * Groups a temp file with the RandomAccessFile and channel opened on it, so all three can be
    * closed and removed together.
    */
   private static class QueueFileChannel
   {
      private FileChannel _fileChannel;
      private File _file;
      private RandomAccessFile _randomFile;

      /**
       * Closes the channel, then the random-access file, then force-deletes the file; each step is
       * skipped if its field is null.
       */
      private void close() throws IOException
      {
         if (_fileChannel != null)
         {
            _fileChannel.close();
         }

         if (_randomFile != null)
         {
            _randomFile.close();
         }

         if (_file != null)
         {
            FileUtils.forceDelete(_file);
         }
      }
   }

   /**
    * One throughput sample: elapsed milliseconds, bytes polled and bytes put during that span.
    */
   private static class PerformanceMeasure
   {
      private long _inputBytes;
      private long _outputBytes;
      private long _timeDiff;

      public PerformanceMeasure(long diff, long outputBytes, long inputBytes)
      {
         _timeDiff = diff;
         _outputBytes = outputBytes;
         _inputBytes = inputBytes;
      }
   }

   private static class QueueBuffer
   {
      private ByteBuffer _byteBuffer;

      private QueueBuffer(ByteBuffer byteBuffer)
      {
         _byteBuffer = byteBuffer;
      }
   }

   public BlockingQueue()
   {
      this(true);
   }

   public BlockingQueue(boolean logPerformanceMeasure)
   {
      _logPerformanceMeasure = logPerformanceMeasure;
   }

   /**
    * Empties the shared cache directory once, when the class is initialized.
    */
   static
   {
      deleteCacheFiles();
   }

   /**
    * Removes the directory's contents but keeps the directory itself; an IOException is logged,
    * not thrown.
    */
   public static void deleteCacheFiles()
   {
      File cacheDirectory = new File(TEMP_PATH_FOR_BLOCKING_QUEUE_CACHE);
      if (cacheDirectory.exists())
      {
         try
         {
            FileUtils.cleanDirectory(cacheDirectory);
         }
         catch (IOException e)
         {
            Log.logException("Blocking Queue Cache File could not be deleted", e);
         }
      }
   }

   /**
    * Uses the current file if there is one, otherwise takes a free file, otherwise creates a new
    * temp file in _tempPath and opens it read-write.
    */
   private FileChannel getCurrentFileChannel() throws IOException
   {
      if (_currentFileChannel == null)
      {
         _currentFileChannel = _freeFiles.poll();
         if (_currentFileChannel == null)
         {
            _currentFileChannel = new QueueFileChannel();
            _currentFileChannel._file = Files
               .createTempFile(_tempPath, "BlockingQueueCache", ".cache")
               .toFile();
            _currentFileChannel._randomFile = new RandomAccessFile(_currentFileChannel._file, "rw");
            _currentFileChannel._fileChannel = _currentFileChannel._randomFile.getChannel();
         }
      }
      return _currentFileChannel._fileChannel;
   }

   @Override
   public ByteBuffer poll(long timeout, TimeUnit unit) throws InterruptedException
   {
      // Returns null on timeout, yet a sample may still be recorded below with no output bytes
      // added.
      checkInit(true);
      ByteBuffer byteBuffer = null;
      QueueBuffer queueBuffer = _queue.poll(timeout, unit);
      if (queueBuffer != null)
      {
         byteBuffer = queueBuffer._byteBuffer;
         if (byteBuffer instanceof MappedByteBuffer)
         {
            // Only the marker buffer of a retired file is found here; once it is removed, that
            // file goes back to the free pool.
            QueueFileChannel removed = _fullFiles.remove(queueBuffer);
            if (removed != null)
            {
               _freeFiles.add(removed);
            }
            // The data is copied to a heap buffer and rewound so the caller gets a buffer
            // positioned at 0, and the mapping can then be released.
            ByteBuffer tmpBuffer = ByteBuffer.allocate(byteBuffer.remaining());
            tmpBuffer.put(byteBuffer);
            tmpBuffer.rewind();
            // Unmaps the region right away instead of waiting for garbage collection; this can
            // throw CleanerCompatReflectionException.
            CleanerCompat.clean(byteBuffer);
            byteBuffer = tmpBuffer;
         }
         else
         {
            _currentMemoryQueueSize.decrementAndGet();
         }
      }

      measureThroughPut(byteBuffer, false);

      return byteBuffer;
   }

   /**
    * Adds the polled bytes, then records a sample when more than MEASURE_TIME ms have passed or
    * when forced: 1500 ms elapsed, 3000 bytes out and 5000 bytes in give the sample (1500, 3000,
    * 5000), and the counters restart at 0.
    */
   private void measureThroughPut(ByteBuffer byteBuffer, boolean forceMeasurement)
   {
      if (!_measurePerformance)
      {
         return;
      }

      if (byteBuffer != null)
      {
         _outputBytes += byteBuffer.remaining();
      }

      long now = System.currentTimeMillis();
      long diff = now - _lastMessaure;

      if (diff > MEASURE_TIME || forceMeasurement)
      {
         long inputBytes = _inputBytes.getAndSet(0);
         // Locks the list object because calcPerformanceInfo swaps the list under the same kind of
         // lock.
         synchronized (_performanceMeasures)
         {
            _performanceMeasures.add(new PerformanceMeasure(diff, _outputBytes, inputBytes));
         }
         _lastMessaure = now;
         _outputBytes = 0;
      }
   }

   @Override
   public void put(ByteBuffer item) throws InterruptedException, IOException
   {
      checkInit(true);
      // Input is counted before the store path is chosen, so spilled and heap items are measured
      // alike.
      _inputBytes.addAndGet(item.remaining());
      QueueBuffer toAdd;
      // With a limit of 0, for example when memorySize is under 8192 bytes, every item is spilled
      // to a file.
      if (_currentMemoryQueueSize.get() >= _memoryQueueSize)
      {
         try
         {
            FileChannel currentFileChannel = getCurrentFileChannel();
            QueueBuffer queueBuffer = new QueueBuffer(
               currentFileChannel.map(FileChannel.MapMode.READ_WRITE, _currentPositionInFile, item.remaining()));
            _currentPositionInFile += item.capacity();

            // With a 1000-byte limit and 400-byte items, the offsets go 0, 400, 800; after the
            // third item the offset is 1200, so the file is retired and the third buffer becomes
            // its marker.
            if (_currentPositionInFile > _singleMaxFileSize)
            {
               _fullFiles.put(queueBuffer, _currentFileChannel);
               _currentFileChannel = null;
               _currentPositionInFile = 0;
            }

            // Copying consumes the item, and the rewind puts the mapped buffer back at position 0
            // for poll.
            queueBuffer._byteBuffer.put(item);
            queueBuffer._byteBuffer.rewind();

            toAdd = queueBuffer;
         }
         catch (IOException e)
         {
            // Logs memory and disk figures to help diagnose mapping failures, then rethrows.
            printMemoryInformation();
            throw e;
         }
      }
      else
      {
         // The item itself is queued, not a copy, and the counter is raised before the blocking
         // put.
         _currentMemoryQueueSize.incrementAndGet();
         toAdd = new QueueBuffer(item);
      }

      // Blocks while the queue is at capacity.
      _queue.put(toAdd);
   }

   @Override
   public void setMaxMemoryAndFileSize(long memorySize, long maxFileSize)
   {
      // Passing false makes a second call throw, because _queue then already exists.
      checkInit(false);
      _tempPath = FileSystems.getDefault().getPath(TEMP_PATH_FOR_BLOCKING_QUEUE_CACHE);
      File tempPathFile = _tempPath.toFile();
      tempPathFile.mkdirs();

      // If maxFileSize is above half the usable space, the per-file limit is a tenth of that half,
      // otherwise a tenth of maxFileSize; e.g. 1,000,000,000 bytes with 10 GB usable gives
      // 100,000,000.
      long usableSpace = tempPathFile.getUsableSpace() / 2;
      if (usableSpace > 0 && maxFileSize > usableSpace)
      {
         _singleMaxFileSize = usableSpace / 10;
      }
      else
      {
         _singleMaxFileSize = maxFileSize / 10;
      }

      long size = memorySize / ASSUMED_BUFFER_SIZE;
      _memoryQueueSize = (int) Math.min(size, Integer.MAX_VALUE);

      size = maxFileSize / ASSUMED_BUFFER_SIZE;
      int fileQueueSize = (int) Math.min(size, Integer.MAX_VALUE);

      // The sum is computed as a long and then clamped to int, e.g. 80 MB memory and 800 MB file
      // give 10240 + 102400 = 112640 slots.
      _queue = new LinkedBlockingQueue<>((int) Math.min(((long) _memoryQueueSize) + fileQueueSize, Integer.MAX_VALUE));
      // Starts the first sample interval.
      _lastMessaure = System.currentTimeMillis();
   }

   private void checkInit(boolean isInit)
   {
      // With isInit true the queue must already exist; with false it must not exist yet.
      if ((_queue == null && isInit) || (_queue != null && !isInit))
      {
         throw new IllegalArgumentException("setMaxMemoryAndFileSize musst be called before queue is used!");
      }
   }

   /**
    * Closes, deletes and forgets all cache files, so a later spill starts a new file, but entries
    * already in _queue stay there. It then computes and logs the performance info.
    */
   @Override
   public void clear() throws IOException
   {
      if (_currentFileChannel != null)
      {
         _currentFileChannel.close();
         _currentFileChannel = null;
         _currentPositionInFile = 0;
      }

      for (QueueFileChannel fileChannelForQueue : _freeFiles)
      {
         fileChannelForQueue.close();
      }
      _freeFiles.clear();

      for (QueueFileChannel fileChannelForQueue : _fullFiles.values())
      {
         fileChannelForQueue.close();
      }
      _fullFiles.clear();

      // Replaces any earlier info, so each clear reports only the samples taken since the previous
      // clear.
      calcPerformanceInfo();

      logPerformanceMeasures();
   }

   private void logPerformanceMeasures()
   {
      if (_performanceInfo != null && _logPerformanceMeasure)
      {
         // Integer division, so 10999 ms counts as 10 s and is not logged.
         long totalTimeInSec = _performanceInfo.getTotalTime() / 1000;
         if (totalTimeInSec > TIME_TO_LOG_SEC)
         {
            Log.printInfoText("TransferQueue:" + _performanceInfo.toString());
         }
      }
   }

   @Override
   public ThroughputPerformanceInfo getPerformanceInfo()
   {
      return _performanceInfo;
   }

   private void printMemoryInformation()
   {
      long usedDirectMemory = getUsedDirectMemory();
      // Every figure is divided down to whole megabytes, so values under 1 MB show as 0.
      long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
      long totalMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024;
      long freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024;

      File tempPath = _tempPath.toFile();
      long totalSpace = tempPath.getTotalSpace() / 1024 / 1024;
      long usableSpace = tempPath.getUsableSpace() / 1024 / 1024;
      long freeSpace = tempPath.getFreeSpace() / 1024 / 1024;

      StringBuilder builder = new StringBuilder();
      builder.append("\n");
      builder.append("Size of used Direct Buffer: ").append(usedDirectMemory).append("\n");
      builder.append("Max JVM Memory:   ").append(maxMemory).append(" MB").append("\n");
      builder.append("Total JVM Memory: ").append(totalMemory).append("MB").append("\n");
      builder.append("Free JVM Memory:  ").append(freeMemory).append(" MB").append("\n");
      builder.append("BlockingQueueCache directory: ").append(tempPath.getAbsolutePath()).append("\n");
      builder.append("Total Disk Space:  ").append(totalSpace).append(" MB").append("\n");
      builder.append("Usable Disk Space: ").append(usableSpace).append(" MB").append("\n");
      builder.append("Free Disk Memory:  ").append(freeSpace).append(" MB").append("\n");
      builder.append("Memory Queue Size:  ").append(_memoryQueueSize).append("\n");
      builder.append("Current Memory Queue Size:  ").append(_currentMemoryQueueSize).append("\n");
      builder.append("Single Max File Size:  ").append(_singleMaxFileSize).append("\n");
      Log.warning("Memory Information: {0}", builder.toString());
   }

   /**
    * Returns the usage of the platform's "direct" buffer pool, or -1 if no pool by that name
    * exists.
    */
   private static long getUsedDirectMemory()
   {
      for (BufferPoolMXBean bean : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class))
      {
         if ("direct".equals(bean.getName()))
         {
            return bean.getMemoryUsed();
         }
      }
      return -1;
   }

   /**
    * Forces a final sample, takes the sample list under its lock and leaves an empty one in its
    * place, then sets the totals and builds about LOG_NUMBER_ENTRIES summary points.
    */
   private void calcPerformanceInfo()
   {
      _performanceInfo = new ThroughputPerformanceInfo("");

      if (!_measurePerformance)
      {
         return;
      }

      //last Measurement
      measureThroughPut(null, true);

      List<PerformanceMeasure> performanceMeasures;
      synchronized (_performanceMeasures)
      {
         performanceMeasures = _performanceMeasures;
         _performanceMeasures = new ArrayList<>();
      }

      if (performanceMeasures.size() <= 0)
      {
         return;
      }

      long completeTime = 0;
      long completeOutput = 0;
      for (PerformanceMeasure measure : performanceMeasures)
      {
         completeTime += measure._timeDiff;
         completeOutput += measure._outputBytes;
      }

      _performanceInfo.setTotalTime(completeTime);
      _performanceInfo.setTotalThroughput(completeOutput);

      // A total of 20000 ms gives 2000 ms per point, so with samples of about 1001 ms a point is
      // emitted after every second sample.
      long logTimeInterval = completeTime / LOG_NUMBER_ENTRIES;
      long currentInterval = 0;
      long currentInput = 0;
      long currentOutput = 0;
      long bufferSize = 0;
      PerformanceMeasure lastOne = performanceMeasures.get(performanceMeasures.size() - 1);

      for (PerformanceMeasure measure : performanceMeasures)
      {
         currentInterval += measure._timeDiff;

         // The backlog (bytes in minus bytes out) keeps growing across points and is never reset,
         // so each point shows the cumulative backlog.
         bufferSize += (measure._inputBytes - measure._outputBytes);
         currentInput += measure._inputBytes;
         currentOutput += measure._outputBytes;

         // The last sample always emits a point so that no remainder is lost.
         if (currentInterval > logTimeInterval || measure == lastOne)
         {
            _performanceInfo.addThroughputPerformanceMeasurementPoint(
               new ThroughputPerformanceInfo.ThroughputPerformanceMeasurementPoint(
                  currentInterval, currentInput, currentOutput, bufferSize));
            currentInterval = 0;
            currentInput = 0;
            currentOutput = 0;
         }
      }
   }
}
