/*
 * Checks the text ThroughputPerformanceInfo builds from a prefix, a total time, a total byte count
 * and one measurement point.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import vellavex.utilities.io.ThroughputPerformanceInfo.ThroughputPerformanceMeasurementPoint;

class ThroughputPerformanceInfoTest {

	@Test
	void rendersTotalsRateAndPoints() {
		ThroughputPerformanceInfo info = new ThroughputPerformanceInfo("copy: ");
		info.setTotalTime(4999);
		info.setTotalThroughput(10485760);
		info.addThroughputPerformanceMeasurementPoint(new ThroughputPerformanceMeasurementPoint(100, 2048, 1024, 0));
		// 4999 ms shows as 4sec, so seconds are cut down. 10485760 bytes are 10.0 MB, and 10 MB
		// over 4.999 s gives 2.0 MB/sec. The point shows its 100 ms, then the third value 1024 as
		// 1.0 KB, the fourth as 0 B and the second, 2048, as 2.0 KB.
		assertEquals("copy: 4sec|10.0 MB|2.0 MB/sec(100ms|1.0 KB<-|0 B|<-2.0 KB)", info.toString());
	}
}
