package vellavex.utilities.analysis.format;

import vellavex.utilities.analysis.AnalyserData;

/**
 * Turns the data of a closed measurement into the text that is logged.
 */
public interface IAnalyserFormatter {

	/**
	 * @return the text to log; null or empty logs nothing
	 */
	public String format(AnalyserData data);

}
