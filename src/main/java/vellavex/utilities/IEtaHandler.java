/*
 * Declares a holder that stores and returns an IEtaCalculator.
 */
package vellavex.utilities;

public interface IEtaHandler {

    void setEtaCalculator(IEtaCalculator etaCalculator);

    IEtaCalculator getEtaCalculator();

}
