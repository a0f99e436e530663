/*
 * Serializable container for one analysis run: the global sampling point, a list of sampling-point
 * records, an error flag with its log, and an id.
 */
package vellavex.utilities.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyserData implements Serializable {

	private static final long serialVersionUID = -7762128231191268328L;

	private String _errorLog;

	private String _id;

	private GlobalAnalyserSamplingPoint _globalSamplingPoint = new GlobalAnalyserSamplingPoint();

	private List<AnalyserSamplingPointData> _samplingPointData = Collections.synchronizedList(new ArrayList<>());

	private boolean _isError;

	public GlobalAnalyserSamplingPoint getGlobalSamplingPoint() {
		return this._globalSamplingPoint;
	}

	public List<AnalyserSamplingPointData> getSamplingPointData() {
		// A read-only view of the synchronized list, so it reflects later adds; iterating it takes
		// no lock while other threads may be adding.
		return Collections.unmodifiableList(this._samplingPointData);
	}

	public void addSamplingPointData(AnalyserSamplingPointData data) {
		this._samplingPointData.add(data);
	}

	public void clearSamplingPointData() {
		this._samplingPointData.clear();
	}

	public boolean isError() {
		return this._isError;
	}

	public void setError(boolean isError) {
		this._isError = isError;
	}

	public void setErrorLog(String errorLog) {
		this._errorLog = errorLog;
	}

	public String getErrorLog() {
		return this._errorLog;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getId() {
		return this._id;
	}

}
