/*
 * Declares access to a remaining duration and a completeness value.
 */
package vellavex.utilities;

public interface IEtaCalculator {

    long getRemainingDuration();

    double getCompleteness();
}
