/*
 * Wraps Thread.sleep in two ways. The first measures the actual sleep on the nano clock and logs
 * an info message when it overran by more than ten seconds. The second turns an interruption into
 * an unchecked exception after restoring the interrupt flag.
 */
package vellavex.utilities.timing;

import vellavex.log.Log;

public class SleepUtil {

    public static void sleep(final long millis) throws InterruptedException {
        long startTime = System.nanoTime();
        Thread.sleep(millis);
        long durationNS = System.nanoTime() - startTime;
        // Integer division drops any fraction of a millisecond. Example: millis 500 logs only when
        // the measured time exceeds 10500 ms.
        long durationMS = durationNS / 1000000;
        long limit = millis + 10000;
        if (durationMS > limit) {
            String message = new StringBuilder()
                    .append("Sleep duration was higher than wanted.")
                    .append(" Wanted (ms): ").append(millis)
                    .append(" actual: ").append(durationMS)
                    .append(" (ms)").toString();

            Log.printInfoText(message);
        }
    }

    /**
     * calls Thread.sleep. An InterruptedException is wrapped in a RuntimeException.
     * <code>Thread.currentThread().interrupt()</code> is called after catching
     *
     * @param millis amount of milliseconds to sleep
     */
    public static void sleepSafe(final long millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.logException("", e);
            // Restores the interrupt status that Thread.sleep cleared when it threw, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
