package vellavex.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * This class reads a stream completely and put the result to
 * <code>OutputStream</code> and provide monitoring.
 */
public final class StreamHelper {

    /**
     * Total work units reported to the monitor for one read.
     */
    private static final int NUMBER_TICKS = 100;

    /**
     * Largest single read, and the unit by which size is split into progress steps.
     */
    private static final int CHUNK_SIZE = 64 * 1024;

    /**
     * no instances allowed
     */
    private StreamHelper() {
    }

    /**
     * Reads up to <code>size</code> bytes of a stream and put the result to
     * <code>OutputStream</code>. No data will be sent to the output if
     * <code>size</code> is not positive.
     *
     * @param inStream
     *            The stream which will be read
     * @param outStream
     *            The output which will receive the read data
     * @param size
     *            The maximum number of bytes to read.
     * @return how many bytes were read
     * @throws IOException
     *             Throws an exception if the stream cannot be read
     */
    public static long readFully(InputStream inStream, OutputStream outStream,
            long size) throws IOException {

        return readFully(inStream, outStream, size, null);

    }

    /**
     * Reads up to <code>size</code> bytes of a stream and put the result to
     * <code>OutputStream</code>. No data will be sent to the output if
     * <code>size</code> is not positive. The <code>IProgressMonitor</code> is
     * only used to check for cancellation.
     *
     * @param inStream
     *            The stream which will be read
     * @param outStream
     *            The output which will receive the read data
     * @param size
     *            The maximum number of bytes to read.
     * @param monitor
     *            The progress monitor which provides progress information.
     * @return how many bytes were read, or -1 if canceled
     * @throws IOException
     *             Throws an exception if the stream cannot be read
     */
    public static long readFully(InputStream inStream, OutputStream outStream,
            long size, IProgressMonitor monitor) throws IOException {

        return readFully(inStream, outStream, size, monitor, false);
    }

    /**
     * Reads up to <code>size</code> bytes of a stream and put the result to
     * <code>OutputStream</code>. No data will be sent to the output if
     * <code>size</code> is not positive.
     *
     * @param inStream
     *            The stream which will be read
     * @param outStream
     *            The output which will receive the read data
     * @param size
     *            The maximum number of bytes to read.
     * @param monitor
     *            The progress monitor which provides progress information.
     * @param stepProgress flag to indicate if the progress monitore should be incremented.
     * @return how many bytes were read, or -1 if canceled
     * @throws IOException
     *             Throws an exception if the stream cannot be read
     */
    public static long readFully(InputStream inStream, OutputStream outStream,
            long size, IProgressMonitor monitor, boolean stepProgress) throws IOException {

        return readFully(inStream, outStream, size, monitor, stepProgress, false);
    }

    /**
     * Reads up to <code>size</code> bytes of a stream and put the result to
     * <code>OutputStream</code>. No data will be sent to the output if
     * <code>size</code> is not positive.
     *
     * @param inStream
     *            The stream which will be read
     * @param outStream
     *            The output which will receive the read data
     * @param size
     *            The maximum number of bytes to read.
     * @param monitor
     *            The progress monitor which provides progress information.
     * @param stepProgress flag to indicate if the progress monitore should be incremented.
     * @param showDownloadProgessMessage
     *            a flag which indicates if the progress monitor (then a
     *            <code>SubMonitor</code>) will additionally get download
     *            progress messages with read kB, total kB and percentage.
     * @return how many bytes were read, or -1 if canceled
     * @throws IOException
     *             Throws an exception if the stream cannot be read
     */
    public static long readFully(InputStream inStream, OutputStream outStream,
            long size, IProgressMonitor monitor, boolean stepProgress,
            boolean showDownloadProgessMessage)
            throws IOException {

        // Zero returns at once without touching the monitor; a negative size reads nothing but
        // still begins and finishes the monitor when stepping.
        if (size == 0) {
            return 0;
        }

        int stepWith = 0;
        /* stepIntervall means after how many reads the monitor shall be stepped along */
        int stepInterval = 0;
        // The monitor is begun only when stepping; read calls done under the same condition.
        if (monitor != null && stepProgress) {
            initProgressMonitor(monitor, showDownloadProgessMessage);
            stepWith = getProgressStepSize(size);
            stepInterval = getProgressStepInterval(size, stepWith);
        }
        return read(inStream, outStream, size, monitor, stepProgress, showDownloadProgessMessage,
                stepWith, stepInterval);
    }

    private static long read(InputStream inStream, OutputStream outStream, long size,
            IProgressMonitor monitor, boolean stepProgress, boolean showDownloadProgessMessage,
            int stepWith, int stepInterval)
            throws IOException {
        try {
            byte[] buffer = new byte[CHUNK_SIZE];
            long alreadyRead = 0;
            int i = 0;

            // Never reads past size even if the stream has more; EOF before size ends early and
            // the shorter count is returned.
            while (alreadyRead < size) {
                int readThisTime = inStream.read(buffer, 0,
                        getBytesToRead(size, alreadyRead));
                if (readThisTime == -1) {
                    break;
                }
                alreadyRead += readThisTime;

                outStream.write(buffer, 0, readThisTime);

                // Checked after the write, so a canceled read has already delivered its chunk;
                // outStream is flushed only on normal completion.
                if (monitor != null && monitor.isCanceled()) {
                    return -1;
                }
                if (monitor != null && stepProgress) {
                    // only poll and update all stepIntervall reads the monitor shall be stepped along
                    if (i >= stepInterval) {
                        // set the download progress message if flag is set
                        updateTaskMessage(size, monitor, showDownloadProgessMessage, alreadyRead);
                        // step the progress bar with step width
                        monitor.worked(stepWith);
                        // reset counter
                        i = 0;
                    }
                    // With an interval of 1 the first read only arms the counter, so the monitor
                    // steps on every later read.
                    i++;
                }
            }
            outStream.flush();
            return alreadyRead;
        } finally {
            // done runs even when reading throws or is canceled.
            if (monitor != null && stepProgress) {
                monitor.done();
            }
        }
    }

    private static void updateTaskMessage(final long size, final IProgressMonitor monitor,
            final boolean showDownloadProgessMessage, final long alreadyRead) {
        if (showDownloadProgessMessage) {
            // A SubMonitor is required whenever the message flag is set; any other monitor fails
            // this cast.
            final SubMonitor subMonitor = (SubMonitor) monitor;
            // Whole percent and kB, rounded down: 98304 of 131072 bytes gives 96 kB of 128 kB and
            // 75.
            final long percentage = (alreadyRead * 100) / size;
            final long kbRead = alreadyRead / 1024;
            subMonitor.subTask(Messages.getString("StreamHelper.downloadProgressMessage", //$NON-NLS-1$
                    kbRead, size / 1024, percentage));
        }
    }

    private static int getBytesToRead(long size, long alreadyRead) {
        // Shrinks the last read to what is left, e.g. size 100000 reads 65536, then 34464.
        if (size - alreadyRead < CHUNK_SIZE) {
            return (int) (size - alreadyRead);
        } else {
            return CHUNK_SIZE;
        }
    }

    private static void initProgressMonitor(final IProgressMonitor monitor,
            final boolean showDownloadProgessMessage) {
        // A SubMonitor is resized rather than begun; other monitors start a task with an empty
        // name.
        if (showDownloadProgessMessage) {
            ((SubMonitor) monitor).setWorkRemaining(NUMBER_TICKS);
        } else {
            monitor.beginTask("", NUMBER_TICKS); //$NON-NLS-1$
        }
    }

    private static int getProgressStepSize(long size) {
        int progressStep;
        // Ticks per chunk, from whole chunks only: 640 KB is 10 chunks at 10 ticks, 100000 bytes
        // is 1 chunk at 100 ticks, and 10 MB is 160 chunks, where 0 becomes 1.
        if (size > CHUNK_SIZE) {
            /* define progress step (number of ticks that shall be done) */
            progressStep = (int) (NUMBER_TICKS / (size / CHUNK_SIZE));
        } else {
            /* file is not larger than one chunk of 64 KB: do all NUMBER_TICKS
             * in one step */
            progressStep = NUMBER_TICKS;
        }
        if (progressStep == 0) {
            progressStep = 1;
        }
        return progressStep;
    }

    private static int getProgressStepInterval(long size, int progressStep) {
        int stepInterval = 1;
        if (size / CHUNK_SIZE > NUMBER_TICKS) {
            stepInterval = (int) ((size / CHUNK_SIZE + NUMBER_TICKS - 1) / NUMBER_TICKS);
        }
        return stepInterval;
    }

}
