/*
 * A singleton analyser that records no measurements: both measure methods return the no-op handle,
 * getData and getId return null, and isError is false.
 */
package vellavex.utilities.analysis;

import vellavex.utilities.analysis.pmon.PmonConstants;

enum DummyAnalyser implements IAnalyser {

	INSTANCE;

	/**
	 * A real sampling point shared by every caller of the singleton, so values written to it are
	 * kept and pile up.
	 */
	GlobalAnalyserSamplingPoint _global = new GlobalAnalyserSamplingPoint();

	@Override
	public void setId(String guid) {

	}

	@Override
	public void setError(String errorString) {

	}

	@Override
	public AnalyserSamplingPointAutoClosable measure(String key) {
		return DummyAnalyserSamplingPointAutoClosable.INSTANCE;
	}

	@Override
	public AnalyserSamplingPointAutoClosable measure(PmonConstants.SamplingPoint key) {
		return DummyAnalyserSamplingPointAutoClosable.INSTANCE;
	}

	@Override
	public boolean isError() {
		return false;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public AnalyserData getData() {
		return null;
	}

	@Override
	public void addValues(AnalyserData analyserData) {

	}

	@Override
	public GlobalAnalyserSamplingPoint getGlobalSamplingPoint() {
		return this._global;
	}

}
