package vellavex.utilities.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;


/**
 * Collects IIdentifiableStatus instances from a status tree, grouped by their id.
 */
public class IdentifiableStatusUtil
{
	public static List<IIdentifiableStatus> extractStatus(IStatus status, String id)
	{
		// An id that is not present yields an empty immutable list.
		return extractStatus(status).getOrDefault(id, Collections.emptyList());
	}

	public static Map<String, List<IIdentifiableStatus>> extractStatus(IStatus status)
	{
		final Map<String, List<IIdentifiableStatus>> result = new HashMap<>();
		collectResult(result, status);
		return result;
	}

	public static boolean containsStatus(IStatus status, String id)
	{
		return extractStatus(status).containsKey(id);
	}

	/**
	 * Visits the children of a multi-status (also one wrapped by an IdentifiableStatus) first, then
	 * the status itself, then the status inside a StatusRuntimeException. Statuses sharing an id are
	 * listed in that visit order.
	 */
	private static void collectResult(Map<String, List<IIdentifiableStatus>> result, IStatus currentStatus)
	{

		if (currentStatus.isMultiStatus())
		{
			for (IStatus status : currentStatus.getChildren())
			{
				collectResult(result, status);
			}
		}

		if (currentStatus instanceof IIdentifiableStatus)
		{
			final IIdentifiableStatus identifiableStatus = (IIdentifiableStatus) currentStatus;
			final String statusId = identifiableStatus.getId();
			result.computeIfAbsent(statusId, key -> new ArrayList<>()).add(identifiableStatus);
		}

		// Only StatusRuntimeException is followed; other exceptions and their causes are ignored.
		Optional.ofNullable(currentStatus.getException()).filter(StatusRuntimeException.class::isInstance)
				.map(StatusRuntimeException.class::cast).map(StatusRuntimeException::getStatus)
				.ifPresent(exceptionStatus -> collectResult(result, exceptionStatus));
	}
}
