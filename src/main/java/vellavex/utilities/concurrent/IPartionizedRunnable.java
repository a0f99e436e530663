/*
 * Receives, in one call, the whole batch of elements a partitionizer collected.
 */
package vellavex.utilities.concurrent;

import java.util.List;

@FunctionalInterface
public interface IPartionizedRunnable<EnquedType> {
	void run(List<EnquedType> enqeuedElements);
}
