/*
 * Declares a measurement handle that ends on close and exposes its analyser.
 */
package vellavex.utilities.analysis;

public interface AnalyserMeasurementAutoClosable extends AutoCloseable {

	/**
	 * Ends the measurement
	 */
	@Override
	public void close();

	public IAnalyser getAnalyser();

}
