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
		// Callers inside a nested registration should ask the manager for the analyser instead.
		throw new UnsupportedOperationException("Dummy cannot return an Analyser object");
	}

}
