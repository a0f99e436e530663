package vellavex.utilities.database;

import java.sql.SQLException;

/**
 * Internal interface to abstract the different types of
 * JDBC method calls
 *
 */
public interface IBatchedPreparedStatementExecutor
{
	public int[] executeBatch() throws SQLException;
}
