package vellavex.utilities.timing;

import vellavex.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile logger used when profile.impl names none: writes each line to the profile log file
 * "profile.log" in the log folder, or in the temp folder when there is none.
 */
public class DefaultProfileLogger implements IProfileLogger {

    private static final String PROFILE_LOG_FILE_NAME = "profile.log";

    private final StringBuffer _profileLog = new StringBuffer();

    /**
     * Not null while logging into the temporary buffer.
     */
    private StringBuffer _tempBuffer;

    private File _profileLogFile;

    private final Map<String, Long> _accumStart = new HashMap<>();

    private final Map<String, Long> _accumTotal = new HashMap<>();

    public DefaultProfileLogger() {
        initProps();
    }

    /**
     * Determines the profile log file again, so a log folder that became known later is used.
     */
    @Override
    public synchronized void initProps() {
        File directory = Log.getErrorHandler().getLogFileDirectory();
        if (directory == null) {
            directory = new File(System.getProperty("java.io.tmpdir"));
        }
        _profileLogFile = new File(directory, PROFILE_LOG_FILE_NAME);
    }

    /**
     * Writes "time id msg description"; the time is in milliseconds.
     */
    @Override
    public synchronized void logTime(int flag, String id, String msg, String description) {
        String line = System.currentTimeMillis() + " " + id + " " + msg + (description != null ? " " + description : "") + System.lineSeparator();
        if (_tempBuffer != null) {
            _tempBuffer.append(line);
        } else {
            writeToProfileLogFile(line);
        }
    }

    @Override
    public synchronized void accumLogEnter(String scope) {
        _accumStart.put(scope, System.currentTimeMillis());
    }

    /**
     * Adds the time since accumLogEnter of the scope to its total and logs the total.
     */
    @Override
    public synchronized void accumLogExit(String scope) {
        Long start = _accumStart.remove(scope);
        if (start != null) {
            long total = _accumTotal.merge(scope, System.currentTimeMillis() - start, Long::sum);
            logTime(Profile.FLAG_NONE, scope, "accumulated", total + " ms");
        }
    }

    @Override
    public synchronized String getProfileLog() {
        return _profileLog.toString();
    }

    /**
     * Always true: lines are written in the calling thread.
     */
    @Override
    public boolean getLogSynchronously() {
        return true;
    }

    @Override
    public synchronized void startLoggingInTempBuffer() {
        _tempBuffer = new StringBuffer();
    }

    @Override
    public synchronized StringBuffer endLoggingInTempBuffer() {
        StringBuffer buffer = _tempBuffer != null ? _tempBuffer : new StringBuffer();
        _tempBuffer = null;
        return buffer;
    }

    @Override
    public synchronized void writeToProfileLogFile(String text) {
        _profileLog.append(text);
        try {
            Files.createDirectories(_profileLogFile.getParentFile().toPath());
            Files.write(_profileLogFile.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            Log.logException("could not write to the profile log file {0}", e, _profileLogFile);
        }
    }
}
