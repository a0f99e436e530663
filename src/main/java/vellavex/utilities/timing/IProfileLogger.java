package vellavex.utilities.timing;

/**
 * Interface for providing alternative logging of profile information.
 */
public interface IProfileLogger {

    /**
     * Profile.initProps delegates here once a logger exists, instead of rereading the
     * implementation class name.
     */
    public void initProps();

    /**
     * Profile passes FLAG_NONE, FLAG_ENTER or FLAG_EXIT as the flag.
     */
    void logTime(int flag, String id, String msg, String description);

    void accumLogEnter(String scope);

    void accumLogExit(String scope);

    /**
     * Profile.getProfileLog returns "" without calling this when no logger has been created yet.
     */
    String getProfileLog();

    /**
     * Returns <code>true</code> if the log should take place synchronously.<br>
     * Asynchronous logging may distort the clock time (particularly the difference between exit and enter)
     * for the time the application takes until the log message is taken over by the operating system.
     *
     * @return <code>true</code> if the messages should be logged synchronously
     */
    boolean getLogSynchronously();

    /**
     * Starts to store the logs in a temporary Buffer. The buffer is returned when <code>endLoggingInTempBuffer</code> is called.
     */
    void startLoggingInTempBuffer();

    /**
     * Returns the texts that were logged after startLoggingInTempBuffer() was called.
     */
    StringBuffer endLoggingInTempBuffer();

    /**
     * Writes the given text to the File used to write profile information to.
     *
     * @param text text
     */
    void writeToProfileLogFile(String text);
}
