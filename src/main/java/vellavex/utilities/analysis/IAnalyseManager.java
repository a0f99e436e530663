/*
 * Declares the manager that opens the outermost measurement, hands out the current analyser,
 * reports whether analysis is enabled and active, and takes the user and domain names.
 */
package vellavex.utilities.analysis;

import vellavex.utilities.analysis.format.IAnalyserFormatter;

public interface IAnalyseManager {

	public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser();

	public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser(String key);

	public AnalyserMeasurementAutoClosable execWithRegisteredAnalyser(IAnalyserFormatter formatter, String key);

	public IAnalyser getAnalyser();

	public boolean hasAnalyser();

	public boolean isEnabled();

	public void setCurrentUser(String user);

	public void setCurrentDomain(String domain);

}
