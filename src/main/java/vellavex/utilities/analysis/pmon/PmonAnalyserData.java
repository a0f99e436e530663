/*
 * Holds one measurement record in public serializable fields: its sampling point, duration, start
 * and stop times, a size, and a map of extra named values.
 */
package vellavex.utilities.analysis.pmon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PmonAnalyserData implements Serializable {
	private static final long serialVersionUID = -830831175622883070L;
	
	public PmonConstants.SamplingPoint	_samplingPoint;
	public long							_duration;
	public long							_startTime;
	public long							_stopTime;
	public long							_size;
	
	public Map<String, Object>			_additionalValues	= new HashMap<String, Object>();
}
