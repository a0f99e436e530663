package vellavex.utilities.analysis;

/**
 * Returned for nested registrations. Closing it leaves the outer measurement open.
 */
enum DummyAnalyserMeasurementAutoClosable implements AnalyserMeasurementAutoClosable {

	INSTANCE;

	@Override
	public void close() {

	}

	@Override
	public IAnalyser getAnalyser() {
		// The no-op analyser; callers inside a nested registration get the measuring one from the
		// manager.
		return DummyAnalyser.INSTANCE;
	}

}
