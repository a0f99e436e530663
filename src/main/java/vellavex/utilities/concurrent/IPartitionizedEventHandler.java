/*
 * Receives the data of all events posted on one topic in a batch.
 */
package vellavex.utilities.concurrent;

import java.util.List;

public interface IPartitionizedEventHandler {
	void handleEvents(List<Object> element);
}
