package vellavex.utilities.analysis;

import vellavex.utilities.analysis.pmon.PmonConstants;

/**
 * Collects the measurements of one analysis into its {@link AnalyserData}.
 */
public interface IAnalyser {

	public GlobalAnalyserSamplingPoint getGlobalSamplingPoint();

	/**
	 * Times the key on the global sampling point until the returned object is closed.
	 */
	public AnalyserSamplingPointAutoClosable measure(String key);

	/**
	 * Records a sampling point of its own when the returned object is closed.
	 */
	public AnalyserSamplingPointAutoClosable measure(PmonConstants.SamplingPoint key);

	public AnalyserData getData();

	public boolean isError();

	public void setError(String errorString);

	public String getId();

	public void setId(String guid);

	/**
	 * Merges the global values and sampling points of another analysis into this one.
	 */
	public void addValues(AnalyserData analyserData);

}
