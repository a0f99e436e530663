package vellavex.utilities.async;

/**
 * Thrown if an async task throws an exception.
 */
public class AsyncTaskExecutionException extends RuntimeException {
    private static final long serialVersionUID = -5119136331113230660L;

    /**
     * Wraps either a task's failure or an interrupt while waiting.
     */
    public AsyncTaskExecutionException(Throwable e) {
        super(e);
    }

}
