/*
 * Sends run time profile messages to one lazily created IProfileLogger. Its class may be named by
 * the system property profile.impl; otherwise a DefaultProfileLogger is used. Enter, exit and
 * plain time calls all end in logTime with a flag and a fixed message, and the Ex variants take
 * the id from the caller. A logEnterEx call with a positive threshold starts buffering. The
 * matching logExitEx from the same stack position then writes the buffer to the profile file only
 * if the threshold has elapsed. Deferred state lives in static fields shared by all callers, so
 * one deferred section is tracked at a time.
 */
package vellavex.utilities.timing;

import vellavex.log.handler.ErrorHandler;

/**
 * Logs run time profile information.
 */
public class Profile {

    private final static String PROP_PROFILE = "profile";
    private final static String PROP_PROFILE_PREFIX = "profile.";
    private final static String PROP_STARTUP = PROP_PROFILE_PREFIX + "startup";
    private final static String PROP_BENCHMARK = PROP_PROFILE_PREFIX + "benchmark";
    private final static String PROP_DEBUG = PROP_PROFILE_PREFIX + "debug";

    private final static String PROP_IMPL = PROP_PROFILE_PREFIX + "impl";

    /**
     * Boolean.getBoolean is true only when the named system property equals "true", ignoring case.
     * These values are read once, when the class loads.
     */
    public final static boolean STARTUP = Boolean.getBoolean(PROP_STARTUP);
    public final static boolean BENCHMARK = Boolean.getBoolean(PROP_BENCHMARK);
    public final static boolean DEBUG = Boolean.getBoolean(PROP_DEBUG);

    /**
     * Profiling counts as on if the general property or any one of the three specific properties
     * is set.
     */
    public final static boolean PROFILE = Boolean.getBoolean(PROP_PROFILE) | STARTUP | BENCHMARK | DEBUG;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ENTER = 1;
    public static final int FLAG_EXIT = 2;

    public static final String ENTER_DESCRIPTION = "enter";
    public static final String EXIT_DESCRIPTION = "exit ";

    /**
     * Created on first use by getProfileLogger. Until then, initProps only records the class name.
     */
    private static IProfileLogger profileLogger = null;

    private static String profileLoggerClassName = null;

    private static String logDeferredIndicator = null;

    /**
     * Threshold in ms for the open deferred section. A value of 0 or below means no section is
     * open.
     */
    private static long logDeferredTime = -1;

    private static long logDeferredStartTime;

    public static final long DEFAULT_DEFERRED_TIME = 300L;

    static {

        // Runs before any static method, so the implementation class name is known before the
        // logger is created.
        initProps();
    }

    public static void initProps() {
        // Before the logger exists, only profile.impl is read. Afterwards the call is forwarded to
        // the logger, so profile.impl no longer affects which class is used.
        if (profileLogger == null) {

            String prop = System.getProperty(PROP_IMPL);

            if (prop != null) {

                profileLoggerClassName = prop;
            }
        } else {

            profileLogger.initProps();
        }
    }

    public static void logEnter(String id) {

        logTime(FLAG_ENTER, id, ENTER_DESCRIPTION, null);
    }

    /**
     * Logs entry to the calling class/method.
     */
    public static void logEnterEx() {

        logEnterEx(null);
    }

    /**
     * Logs entry to the calling class/method.
     *
     * @param description description
     */
    public static void logEnterEx(String description) {
        logEnterEx(description, -1);
    }

    /**
     * Logs entry to a method; if a time is given, the log is only written when that time is exceeded before the exit is logged.
     *
     * @param description       description
     * @param logOnlyIfTimeExceed log only if the time is exceeded, value is ignored if <= 0
     */
    public static void logEnterEx(String description, long logOnlyIfTimeExceed) {
        // Records the threshold, the caller's stack signature and the start time, then switches
        // the logger to its temp buffer. The enter line logged below is therefore also buffered.
        if (logOnlyIfTimeExceed > 0) {
            logDeferredTime = logOnlyIfTimeExceed;
            logDeferredIndicator = getLogDeferredIndicator();
            logDeferredStartTime = System.currentTimeMillis();
            getProfileLogger().startLoggingInTempBuffer();
        }
        logTime(FLAG_ENTER, getAutomaticId(), ENTER_DESCRIPTION, description);
    }


    private static String getLogDeferredIndicator() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer indicator = new StringBuffer();
        // Skips frames 0 to 2 (getStackTrace, this method and its Profile caller) and joins class
        // and method names of at most seven further frames. Calls from the same position in the
        // same call chain give equal strings.
        for (int i = 3; i < 10 && i < stackTrace.length; i++) {
            indicator.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
        }
        return indicator.toString();
    }

    private static String getAutomaticId() {

        String id = ErrorHandler.getCallerString();

        // Drops the first four characters and everything from the first '('. The string is
        // returned unchanged if no '(' appears after index 4.
        int parenthesisIndex = id.indexOf('(');

        if (parenthesisIndex > 4) {

            id = id.substring(4, parenthesisIndex);
        }
        return id;
    }

    public static void logEnter(String id, String description) {

        logTime(FLAG_ENTER, id, ENTER_DESCRIPTION, description);
    }

    public static void logExit(String id) {

        logTime(FLAG_EXIT, id, EXIT_DESCRIPTION, null);
    }

    public static void logExit(String id, String description) {

        logTime(FLAG_EXIT, id, EXIT_DESCRIPTION, description);
    }

    /**
     * From which class/method are we exiting here?
     */
    public static void logExitEx(String description) {
        logTime(FLAG_EXIT, getAutomaticId(), EXIT_DESCRIPTION, description);

        // Acts only while a deferred section is open and the exit has the same stack signature. An
        // exit from elsewhere leaves buffering on.
        if (logDeferredTime > 0) {
            if (logDeferredIndicator != null && logDeferredIndicator.equals(getLogDeferredIndicator())) {
                StringBuffer loggingInTempBuffer = getProfileLogger().endLoggingInTempBuffer();
                // Example: start 1000 and threshold 300 mean the buffer is written only when the
                // current time is 1301 or later.
                if (logDeferredStartTime + logDeferredTime < System.currentTimeMillis()) {
                    getProfileLogger().writeToProfileLogFile(loggingInTempBuffer.toString());
                }
                // Clearing the state stops a later exit from ending a buffer that was never
                // started.
                logDeferredTime = -1;
                logDeferredIndicator = null;
            }
        }
    }

    /**
     * From which class/method are we exiting here?
     */
    public static void logExitEx() {

        logExitEx(null);
    }

    public static void logTime(String id, String msg) {

        logTime(FLAG_NONE, id, msg, null);
    }

    public static void logTimeEx(String msg) {

        logTime(FLAG_NONE, getAutomaticId(), msg, null);
    }

    public static void logTime(String id, String msg, String description) {

        logTime(FLAG_NONE, id, msg, description);
    }

    public static void logTime(int flag, String id, String msg, String description) {

        // Every logging method ends here, creating the logger on first use.
        getProfileLogger().logTime(flag, id, msg, description);
    }

    public static void accumLogEnter(String scope) {

        getProfileLogger().accumLogEnter(scope);
    }

    public static void accumLogExit(String scope) {

        getProfileLogger().accumLogExit(scope);
    }

    public static String getProfileLog() {

        // Does not create the logger, and returns empty text if nothing has been logged yet.
        if (profileLogger != null) {
            return profileLogger.getProfileLog();
        }

        return "";
    }

    private static IProfileLogger createProfileLogger() {

        IProfileLogger result = null;

        // A reflection failure, including a class that does not implement IProfileLogger, is
        // printed and the default logger is used instead.
        if (profileLoggerClassName != null) {

            Class<?> profileImplClass = null;

            try {

                profileImplClass = Class.forName(profileLoggerClassName);

                result = (IProfileLogger) profileImplClass.getDeclaredConstructor().newInstance();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        if (result == null) {

            result = new DefaultProfileLogger();
        }

        return result;
    }

    private static IProfileLogger getProfileLogger() {

        // Created once and reused for the rest of the run.
        if (profileLogger == null) {

            profileLogger = createProfileLogger();
        }
        return profileLogger;
    }

    /**
     * Returns <code>true</code> if the log should take place synchronously.<br>
     * Asynchronous logging may distort the clock time (particularly the difference between exit and enter) for the time
     * the application takes until the log message is taken over by the operating system.
     *
     * @return <code>true</code> if the messages should be logged synchronously
     */
    public static boolean getLogSynchronously() {

        // Answers true without forcing the logger to be created.
        return profileLogger == null ? true : profileLogger.getLogSynchronously();
    }



}
