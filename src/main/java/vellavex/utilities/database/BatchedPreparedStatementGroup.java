package vellavex.utilities.database;

import java.sql.SQLException;

/**
 * This is a simple abstract class whose {@link vellavex.utilities.database.IBatchedPreparedStatementExecutor#executeBatch()}
 * executes the batches of all its predecessors.
 */
public abstract class BatchedPreparedStatementGroup implements IBatchedPreparedStatementExecutor
{

	/**
	 * Shared empty result so we don't allocate new empty arrays.
	 */
	private static final int[] EMPTY_ARRAY = new int[0];

	/**
	 * @return The predecessor {@link IBatchedPreparedStatementExecutor}'s of this group; entries may be null.
	 */
	protected abstract IBatchedPreparedStatementExecutor[] getPredecessors();

	/**
	 * @see vellavex.utilities.database.IBatchedPreparedStatementExecutor#executeBatch()
	 */
	@Override
	public int[] executeBatch() throws SQLException
	{
		// getPredecessors is asked again on every call, so the set may change between flushes.
		// Null entries are skipped, and each predecessor's results are discarded.
		for (final IBatchedPreparedStatementExecutor ps : getPredecessors())
		{
			if (ps != null)
			{
				ps.executeBatch();
			}
		}

		/*
		 * The group has no results of its own; they stay with the predecessors.
		 */
		return EMPTY_ARRAY;
	}
}
