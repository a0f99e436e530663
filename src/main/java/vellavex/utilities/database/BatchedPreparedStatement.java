package vellavex.utilities.database;

import vellavex.utilities.Messages;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This is an implementation of {@link java.sql.PreparedStatement} which performs batched writes to the database. 
 * 
 * It is initiated with a {@link java.sql.PreparedStatement} that needs to be batched and then acts as a wrapping proxy, performing
 * the batching when instructions are invoked on it. It is critical that any {@link PreparedStatement} used in another {@link BatchedPreparedStatement} 
 * as a predecessor is both not used in independently and not batched against in another independent {@link BatchedPreparedStatement}.
 * 
 * The use of {@link BatchedPreparedStatement} avoids the need for multiple roundtrips to the database, which can be a performance problem.
 */
public class BatchedPreparedStatement implements PreparedStatement, IBatchedPreparedStatementExecutor
{

	/**
	 * Dummy performance callback.
	 */
	static class DummyPerformanceCallback implements IBatchedPreparedStatementPerformanceCallback
	{
		/**
		 * @see vellavex.utilities.database.IBatchedPreparedStatementPerformanceCallback#handleWrittenToDb(int, long)
		 */
		@Override
		public void handleWrittenToDb(final int cnt, final long time)
		{}
	}

	/**
	 * Shared empty result so we don't allocate new empty arrays.
	 */
	private static final int[] EMPTY_ARRAY = new int[0];

	/**
	 * Upper bound for the number of entries collected before the batch is executed.
	 * 
	 * Smaller values can be passed to the constructor.
	 */
	public static final int BATCH_LIMIT = 75;

	/**
	 * This keeps track of the number of entries which have been added but not written.
	 */
	private int _count;

	/**
	 * Number of added entries at which the batch is executed automatically.
	 */
	private int _maxCount = BATCH_LIMIT;


	/**
	 * This is the wrapped {@link PreparedStatement}. This class acts as a proxy, wrapping this {@link PreparedStatement}
	 * and calling the appropriate methods on it. Any method that isn't {@link #executeBatch()} and has a setter like function, will simply
	 * be passed on to the underlying {@link PreparedStatement}. @see #executeBatch()
	 */
	private PreparedStatement _wrappedPs;

	/**
	 * This is a set of other {@link IBatchedPreparedStatementExecutor}'s whose batches are executed before the batch of this
	 * statement.
	 */
	private IBatchedPreparedStatementExecutor[] _predecessors;

	/**
	 * If true, {@link #executeBatch()} throws when any entry of the executed batch reports that no rows were changed.
	 */
	private boolean _errorIfNumberOfChangesDiffer;

	/**
	 * Defaults to a no-op so every execute path can report timings without a null check. The
	 * constructors that take a callback replace it with whatever is passed.
	 */
	private IBatchedPreparedStatementPerformanceCallback _performanceCallback = new DummyPerformanceCallback();

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors)
	{
		_wrappedPs = ps;
		// A null predecessor array becomes an empty one, so executeBatch and close never meet a
		// null array. The entries themselves are used as given and must be non-null, because
		// executeBatch calls each one without a check.
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
	}

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 * @param callback
	 *            Callback informed about each database write.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors,
			final IBatchedPreparedStatementPerformanceCallback callback)
	{
		_wrappedPs = ps;
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
		// Stored as passed. Every execute path calls it from a finally block, so it must be
		// non-null.
		_performanceCallback = callback;
	}

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 * @param errorIfNumberOfChangesDiffer
	 *            Whether a batch entry that changed no rows is an error.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors,
			final boolean errorIfNumberOfChangesDiffer)
	{
		_wrappedPs = ps;
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
		// Only an entry that reports exactly zero changed rows counts as a mismatch; executeBatch
		// applies the check after the whole batch has been sent.
		_errorIfNumberOfChangesDiffer = errorIfNumberOfChangesDiffer;
	}

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 * @param callback
	 *            Callback informed about each database write.
	 * @param errorIfNumberOfChangesDiffer
	 *            Whether a batch entry that changed no rows is an error.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors,
			final IBatchedPreparedStatementPerformanceCallback callback, final boolean errorIfNumberOfChangesDiffer)
	{
		_wrappedPs = ps;
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
		_errorIfNumberOfChangesDiffer = errorIfNumberOfChangesDiffer;
		_performanceCallback = callback;
	}

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 * @param maxCount
	 *            Batch size; values outside 1 to {@link #BATCH_LIMIT} - 1 fall back to {@link #BATCH_LIMIT}.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors, final int maxCount)
	{
		_wrappedPs = ps;
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
		// Out-of-range sizes fall back to the limit rather than failing. For example, 0, -5, 75
		// and 200 all give 75, while 10 gives 10.
		_maxCount = ((maxCount <= 0) || (maxCount >= BATCH_LIMIT)) ? BATCH_LIMIT : maxCount;
	}

	/**
	 * Creates a batching wrapper around the given {@link java.sql.PreparedStatement} with a set of predecessors.
	 * 
	 * @param ps
	 *            Statement to be batched.
	 * @param predecessors
	 *            Predecessor {@link IBatchedPreparedStatementExecutor}'s which will be run before this batch is flushed.
	 * @param callback
	 *            Callback informed about each database write.
	 * @param maxCount
	 *            Batch size; values outside 1 to {@link #BATCH_LIMIT} - 1 fall back to {@link #BATCH_LIMIT}.
	 */
	public BatchedPreparedStatement(final PreparedStatement ps, final IBatchedPreparedStatementExecutor[] predecessors,
			final IBatchedPreparedStatementPerformanceCallback callback, final int maxCount)
	{
		_wrappedPs = ps;
		_predecessors = (predecessors != null) ? predecessors : new IBatchedPreparedStatementExecutor[0];
		// Same fallback as the constructor above: any value that is not between 1 and 74 becomes
		// BATCH_LIMIT.
		_maxCount = ((maxCount <= 0) || (maxCount >= BATCH_LIMIT)) ? BATCH_LIMIT : maxCount;
		_performanceCallback = callback;
	}

	/**
	 * @see java.sql.PreparedStatement#addBatch()
	 */
	@Override
	public void addBatch() throws SQLException
	{
		// The wrapped statement is told first, so if its addBatch throws, the entry is not counted
		// and no flush is triggered.
		_wrappedPs.addBatch();
		_count++;

		// Flushes as soon as the pending count reaches the limit. With the default of 75, the 75th
		// call sends all 75 entries, after the predecessor batches. executeBatch resets _count to
		// 0, so the next flush comes after another _maxCount additions.
		if (_count >= _maxCount)
		{
			executeBatch();
		}
	}

	/**
	 * @see java.sql.Statement#addBatch(java.lang.String)
	 */
	@Override
	public void addBatch(final String sql) throws SQLException
	{
		// Entries added as raw SQL count toward the same limit as parameterised ones and go out in
		// the same batch.
		_wrappedPs.addBatch(sql);
		_count++;

		if (_count >= _maxCount)
		{
			executeBatch();
		}
	}

	/**
	 * @see java.sql.PreparedStatement#clearParameters()
	 */
	@Override
	public void clearParameters() throws SQLException
	{
		_wrappedPs.clearParameters();
	}

	/**
	 * @see java.sql.PreparedStatement#execute()
	 */
	@Override
	public boolean execute() throws SQLException
	{
		// The callback receives the pending batch count. The counter is kept, because this runs
		// only the statement with its current parameters and the batch stays queued for
		// executeBatch. Predecessors are not flushed first.
		final int oldCount = _count;
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.execute();
		}
		finally
		{
			// Runs in finally, so the elapsed time is reported even when execution throws.
			_performanceCallback.handleWrittenToDb(oldCount, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.PreparedStatement#executeQuery()
	 */
	@Override
	public ResultSet executeQuery() throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.executeQuery();
		}
		finally
		{
			// Queries report zero written entries; only the elapsed time carries information here.
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.PreparedStatement#executeUpdate()
	 */
	@Override
	public int executeUpdate() throws SQLException
	{
		final long start = System.currentTimeMillis();
		// Starts at 0, so a failed update reports zero changed rows to the callback.
		int result = 0;

		try
		{
			// Assigning inside the return stores the row count before the finally block runs, so
			// the callback sees the real number.
			return result = _wrappedPs.executeUpdate();
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(result, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.PreparedStatement#getMetaData()
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return _wrappedPs.getMetaData();
	}

	/**
	 * @see java.sql.PreparedStatement#getParameterMetaData()
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		return _wrappedPs.getParameterMetaData();
	}

	/**
	 * @see java.sql.PreparedStatement#setArray(int, java.sql.Array)
	 */
	@Override
	public void setArray(final int parameterIndex, final Array x) throws SQLException
	{
		_wrappedPs.setArray(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, int)
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x, final int length) throws SQLException
	{
		_wrappedPs.setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBigDecimal(int, java.math.BigDecimal)
	 */
	@Override
	public void setBigDecimal(final int parameterIndex, final BigDecimal x) throws SQLException
	{
		_wrappedPs.setBigDecimal(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, int)
	 */
	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x, final int length) throws SQLException
	{
		_wrappedPs.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.sql.Blob)
	 */
	@Override
	public void setBlob(final int parameterIndex, final Blob x) throws SQLException
	{
		_wrappedPs.setBlob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBoolean(int, boolean)
	 */
	@Override
	public void setBoolean(final int parameterIndex, final boolean x) throws SQLException
	{
		_wrappedPs.setBoolean(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setByte(int, byte)
	 */
	@Override
	public void setByte(final int parameterIndex, final byte x) throws SQLException
	{
		_wrappedPs.setByte(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBytes(int, byte[])
	 */
	@Override
	public void setBytes(final int parameterIndex, final byte[] x) throws SQLException
	{
		_wrappedPs.setBytes(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, int)
	 */
	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader, final int length) throws SQLException
	{
		_wrappedPs.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.sql.Clob)
	 */
	@Override
	public void setClob(final int parameterIndex, final Clob x) throws SQLException
	{
		_wrappedPs.setClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
	 */
	@Override
	public void setDate(final int parameterIndex, final Date x) throws SQLException
	{
		_wrappedPs.setDate(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date, java.util.Calendar)
	 */
	@Override
	public void setDate(final int parameterIndex, final Date x, final Calendar cal) throws SQLException
	{
		_wrappedPs.setDate(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setDouble(int, double)
	 */
	@Override
	public void setDouble(final int parameterIndex, final double x) throws SQLException
	{
		_wrappedPs.setDouble(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setFloat(int, float)
	 */
	@Override
	public void setFloat(final int parameterIndex, final float x) throws SQLException
	{
		_wrappedPs.setFloat(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setInt(int, int)
	 */
	@Override
	public void setInt(final int parameterIndex, final int x) throws SQLException
	{
		_wrappedPs.setInt(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setLong(int, long)
	 */
	@Override
	public void setLong(final int parameterIndex, final long x) throws SQLException
	{
		_wrappedPs.setLong(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNull(int, int)
	 */
	@Override
	public void setNull(final int parameterIndex, final int sqlType) throws SQLException
	{
		_wrappedPs.setNull(parameterIndex, sqlType);
	}

	/**
	 * @see java.sql.PreparedStatement#setNull(int, int, java.lang.String)
	 */
	@Override
	public void setNull(final int paramIndex, final int sqlType, final String typeName) throws SQLException
	{
		_wrappedPs.setNull(paramIndex, sqlType, typeName);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object)
	 */
	@Override
	public void setObject(final int parameterIndex, final Object x) throws SQLException
	{
		_wrappedPs.setObject(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int)
	 */
	@Override
	public void setObject(final int parameterIndex, final Object x, final int targetSqlType) throws SQLException
	{
		_wrappedPs.setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int, int)
	 */
	@Override
	public void setObject(final int parameterIndex, final Object x, final int targetSqlType, final int scale) throws SQLException
	{
		_wrappedPs.setObject(parameterIndex, x, targetSqlType, scale);
	}

	/**
	 * @see java.sql.PreparedStatement#setRef(int, java.sql.Ref)
	 */
	@Override
	public void setRef(final int parameterIndex, final Ref x) throws SQLException
	{
		_wrappedPs.setRef(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setShort(int, short)
	 */
	@Override
	public void setShort(final int parameterIndex, final short x) throws SQLException
	{
		_wrappedPs.setShort(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setString(int, java.lang.String)
	 */
	@Override
	public void setString(final int parameterIndex, final String x) throws SQLException
	{
		_wrappedPs.setString(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
	 */
	@Override
	public void setTime(final int parameterIndex, final Time x) throws SQLException
	{
		_wrappedPs.setTime(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time, java.util.Calendar)
	 */
	@Override
	public void setTime(final int parameterIndex, final Time x, final Calendar cal) throws SQLException
	{
		_wrappedPs.setTime(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp)
	 */
	@Override
	public void setTimestamp(final int parameterIndex, final Timestamp x) throws SQLException
	{
		_wrappedPs.setTimestamp(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp, java.util.Calendar)
	 */
	@Override
	public void setTimestamp(final int parameterIndex, final Timestamp x, final Calendar cal) throws SQLException
	{
		_wrappedPs.setTimestamp(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
	 */
	@Override
	public void setURL(final int parameterIndex, final URL x) throws SQLException
	{
		_wrappedPs.setURL(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setUnicodeStream(int, java.io.InputStream, int)
	 */
	@Override
	@Deprecated
	public void setUnicodeStream(final int parameterIndex, final InputStream x, final int length) throws SQLException
	{
		_wrappedPs.setUnicodeStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.Statement#cancel()
	 */
	@Override
	public void cancel() throws SQLException
	{
		// Cancelling leaves the batch of the wrapped statement queued, so the pending count is kept
		// and executeBatch still sends it.
		_wrappedPs.cancel();
	}

	/**
	 * @see java.sql.Statement#clearBatch()
	 */
	@Override
	public void clearBatch() throws SQLException
	{
		_wrappedPs.clearBatch();
		// Keeps the counter in step with the wrapped batch, which is now empty. Without this, a
		// later flush would come early, or executeBatch would run with nothing queued.
		_count = 0;
	}

	/**
	 * @see java.sql.Statement#clearWarnings()
	 */
	@Override
	public void clearWarnings() throws SQLException
	{
		_wrappedPs.clearWarnings();
	}

	/**
	 * @see java.sql.Statement#close()
	 */
	@Override
	public void close() throws SQLException
	{
		// Pending entries are not executed before closing, and _count is left as it was.
		_wrappedPs.close();

		/*
		 * Drop the references to the predecessors.
		 */
		_predecessors = new IBatchedPreparedStatementExecutor[0];
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String)
	 */
	@Override
	public boolean execute(final String sql) throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.execute(sql);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int)
	 */
	@Override
	public boolean execute(final String sql, final int autoGeneratedKeys) throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.execute(sql, autoGeneratedKeys);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int[])
	 */
	@Override
	public boolean execute(final String sql, final int[] columnIndexes) throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.execute(sql, columnIndexes);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
	 */
	@Override
	public boolean execute(final String sql, final String[] columnNames) throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.execute(sql, columnNames);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * If entries have been added since the last execution, this executes the batches of all predecessors first and then the batch of
	 * the wrapped statement, relying on the JDBC PreparedStatement to do the heavy lifting.
	 * 
	 * @see java.sql.Statement#executeBatch()
	 */
	@Override
	public int[] executeBatch() throws SQLException
	{

		/*
		 * Nothing has been added since the last execution.
		 */
		if (_count == 0)
		{
			// Returning here also means predecessors are flushed only when this statement has
			// entries of its own. A call with nothing pending leaves their batches queued.
			return EMPTY_ARRAY;
		}

		/*
		 * Flush the predecessors first so that all the records needed for FK's and the such are there before hand.
		 * 
		 * Any exception is simply passed on to the caller.
		 */
		for (final IBatchedPreparedStatementExecutor ps : _predecessors)
		{
			// A predecessor failure propagates before this batch runs, with _count still
			// unchanged. A later call therefore flushes the predecessors and this batch again
			// together.
			ps.executeBatch();
		}

		/*
		 * Execute all the operations collected in {@link #_wrappedPs}.
		 */
		final int oldCount = _count;
		// Cleared before sending, so if the wrapped executeBatch throws, these entries are no
		// longer counted. The next automatic flush then comes only after another _maxCount
		// additions.
		_count = 0;
		final long start = System.currentTimeMillis();
		int[] processed;

		try
		{
			// The order matters: predecessors above have already been sent, so rows this batch
			// refers to exist by the time it runs.
			processed = _wrappedPs.executeBatch();
		}
		finally
		{
			// Reports the number of entries sent, not the number of rows changed, and runs even
			// when execution throws.
			_performanceCallback.handleWrittenToDb(oldCount, System.currentTimeMillis() - start);
		}

		// This check runs after the batch has been sent, so entries that did change rows stay
		// written. The caller only loses the returned counts.
		if (_errorIfNumberOfChangesDiffer)
		{
			for (final int value : processed)
			{
				// Only an exact 0 fails. Statement.SUCCESS_NO_INFO (-2) passes because it is not
				// zero. This loop runs before the EXECUTE_FAILED scan, so a batch containing both
				// a 0 and a failed entry reports this message.
				if (value == 0)
				{
					throw new SQLException(Messages.getString("BatchedPreparedStatement.Error.Executing"));
				}
			}
		}

		/*
		 * Note that we do an additional check for EXECUTE_FAILED which would indicate that something went terribly wrong.
		 */
		for (final int value : processed)
		{
			// Checked whether or not _errorIfNumberOfChangesDiffer is set. JDBC drivers report
			// EXECUTE_FAILED (-3) for an entry that failed while processing of the remaining
			// entries continued.
			if (Statement.EXECUTE_FAILED == value)
			{
				throw new SQLException(Messages.getString("BatchedPreparedStatement.Error.Exec"));
			}
		}

		// The driver's array is returned as received, one entry per batched command, in the order
		// they were added.
		return processed;
	}

	/**
	 * @see java.sql.Statement#executeQuery(java.lang.String)
	 */
	@Override
	public ResultSet executeQuery(final String sql) throws SQLException
	{
		final long start = System.currentTimeMillis();

		try
		{
			return _wrappedPs.executeQuery(sql);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(0, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String)
	 */
	@Override
	public int executeUpdate(final String sql) throws SQLException
	{
		final long start = System.currentTimeMillis();
		int result = 0;

		try
		{
			return result = _wrappedPs.executeUpdate(sql);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(result, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int)
	 */
	@Override
	public int executeUpdate(final String sql, final int autoGeneratedKeys) throws SQLException
	{
		final long start = System.currentTimeMillis();
		int result = 0;

		try
		{
			return result = _wrappedPs.executeUpdate(sql, autoGeneratedKeys);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(result, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
	 */
	@Override
	public int executeUpdate(final String sql, final int[] columnIndexes) throws SQLException
	{
		final long start = System.currentTimeMillis();
		int result = 0;

		try
		{
			return result = _wrappedPs.executeUpdate(sql, columnIndexes);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(result, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, java.lang.String[])
	 */
	@Override
	public int executeUpdate(final String sql, final String[] columnNames) throws SQLException
	{
		final long start = System.currentTimeMillis();
		int result = 0;

		try
		{
			return result = _wrappedPs.executeUpdate(sql, columnNames);
		}
		finally
		{
			_performanceCallback.handleWrittenToDb(result, System.currentTimeMillis() - start);
		}
	}

	/**
	 * @see java.sql.Statement#getConnection()
	 */
	@Override
	public Connection getConnection() throws SQLException
	{
		return _wrappedPs.getConnection();
	}

	/**
	 * @see java.sql.Statement#getFetchDirection()
	 */
	@Override
	public int getFetchDirection() throws SQLException
	{
		return _wrappedPs.getFetchDirection();
	}

	/**
	 * @see java.sql.Statement#getFetchSize()
	 */
	@Override
	public int getFetchSize() throws SQLException
	{
		return _wrappedPs.getFetchSize();
	}

	/**
	 * @see java.sql.Statement#getGeneratedKeys()
	 */
	@Override
	public ResultSet getGeneratedKeys() throws SQLException
	{
		return _wrappedPs.getGeneratedKeys();
	}

	/**
	 * @see java.sql.Statement#getMaxFieldSize()
	 */
	@Override
	public int getMaxFieldSize() throws SQLException
	{
		return _wrappedPs.getMaxFieldSize();
	}

	/**
	 * @see java.sql.Statement#getMaxRows()
	 */
	@Override
	public int getMaxRows() throws SQLException
	{
		return _wrappedPs.getMaxRows();
	}

	/**
	 * @see java.sql.Statement#getMoreResults()
	 */
	@Override
	public boolean getMoreResults() throws SQLException
	{
		return _wrappedPs.getMoreResults();
	}

	/**
	 * @see java.sql.Statement#getMoreResults(int)
	 */
	@Override
	public boolean getMoreResults(final int current) throws SQLException
	{
		return _wrappedPs.getMoreResults(current);
	}

	/**
	 * @see java.sql.Statement#getQueryTimeout()
	 */
	@Override
	public int getQueryTimeout() throws SQLException
	{
		return _wrappedPs.getQueryTimeout();
	}

	/**
	 * @see java.sql.Statement#getResultSet()
	 */
	@Override
	public ResultSet getResultSet() throws SQLException
	{
		return _wrappedPs.getResultSet();
	}

	/**
	 * @see java.sql.Statement#getResultSetConcurrency()
	 */
	@Override
	public int getResultSetConcurrency() throws SQLException
	{
		return _wrappedPs.getResultSetConcurrency();
	}

	/**
	 * @see java.sql.Statement#getResultSetHoldability()
	 */
	@Override
	public int getResultSetHoldability() throws SQLException
	{
		return _wrappedPs.getResultSetHoldability();
	}

	/**
	 * @see java.sql.Statement#getResultSetType()
	 */
	@Override
	public int getResultSetType() throws SQLException
	{
		return _wrappedPs.getResultSetType();
	}

	/**
	 * @see java.sql.Statement#getUpdateCount()
	 */
	@Override
	public int getUpdateCount() throws SQLException
	{
		return _wrappedPs.getUpdateCount();
	}

	/**
	 * @see java.sql.Statement#getWarnings()
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		return _wrappedPs.getWarnings();
	}

	/**
	 * @see java.sql.Statement#setCursorName(java.lang.String)
	 */
	@Override
	public void setCursorName(final String name) throws SQLException
	{
		_wrappedPs.setCursorName(name);
	}

	/**
	 * @see java.sql.Statement#setEscapeProcessing(boolean)
	 */
	@Override
	public void setEscapeProcessing(final boolean enable) throws SQLException
	{
		_wrappedPs.setEscapeProcessing(enable);
	}

	/**
	 * @see java.sql.Statement#setFetchDirection(int)
	 */
	@Override
	public void setFetchDirection(final int direction) throws SQLException
	{
		_wrappedPs.setFetchDirection(direction);
	}

	/**
	 * @see java.sql.Statement#setFetchSize(int)
	 */
	@Override
	public void setFetchSize(final int rows) throws SQLException
	{
		_wrappedPs.setFetchSize(rows);
	}

	/**
	 * @see java.sql.Statement#setMaxFieldSize(int)
	 */
	@Override
	public void setMaxFieldSize(final int max) throws SQLException
	{
		_wrappedPs.setMaxFieldSize(max);
	}

	/**
	 * @see java.sql.Statement#setMaxRows(int)
	 */
	@Override
	public void setMaxRows(final int max) throws SQLException
	{
		_wrappedPs.setMaxRows(max);
	}

	/**
	 * @see java.sql.Statement#setQueryTimeout(int)
	 */
	@Override
	public void setQueryTimeout(final int seconds) throws SQLException
	{
		_wrappedPs.setQueryTimeout(seconds);
	}

	/**
	 * @see java.sql.Statement#isClosed()
	 */
	@Override
	public boolean isClosed() throws SQLException
	{
		return _wrappedPs.isClosed();
	}

	/**
	 * @see java.sql.Statement#isPoolable()
	 */
	@Override
	public boolean isPoolable() throws SQLException
	{
		return _wrappedPs.isPoolable();
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, long)
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x, final long length) throws SQLException
	{
		_wrappedPs.setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream)
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x) throws SQLException
	{
		_wrappedPs.setAsciiStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, long)
	 */
	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x, final long length) throws SQLException
	{
		_wrappedPs.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream)
	 */
	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x) throws SQLException
	{
		_wrappedPs.setBinaryStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream, long)
	 */
	@Override
	public void setBlob(final int parameterIndex, final InputStream inputStream, final long length) throws SQLException
	{
		_wrappedPs.setBlob(parameterIndex, inputStream, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream)
	 */
	@Override
	public void setBlob(final int parameterIndex, final InputStream inputStream) throws SQLException
	{
		_wrappedPs.setBlob(parameterIndex, inputStream);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader, final long length) throws SQLException
	{
		_wrappedPs.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader)
	 */
	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader) throws SQLException
	{
		_wrappedPs.setCharacterStream(parameterIndex, reader);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader, long)
	 */
	@Override
	public void setClob(final int parameterIndex, final Reader reader, final long length) throws SQLException
	{
		_wrappedPs.setClob(parameterIndex, reader, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader)
	 */
	@Override
	public void setClob(final int parameterIndex, final Reader reader) throws SQLException
	{
		_wrappedPs.setClob(parameterIndex, reader);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public void setNCharacterStream(final int parameterIndex, final Reader value, final long length) throws SQLException
	{
		_wrappedPs.setNCharacterStream(parameterIndex, value, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader)
	 */
	@Override
	public void setNCharacterStream(final int parameterIndex, final Reader value) throws SQLException
	{
		_wrappedPs.setNCharacterStream(parameterIndex, value);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.sql.NClob)
	 */
	@Override
	public void setNClob(final int parameterIndex, final NClob value) throws SQLException
	{
		_wrappedPs.setNClob(parameterIndex, value);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader, long)
	 */
	@Override
	public void setNClob(final int parameterIndex, final Reader reader, final long length) throws SQLException
	{
		_wrappedPs.setNClob(parameterIndex, reader, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader)
	 */
	@Override
	public void setNClob(final int parameterIndex, final Reader reader) throws SQLException
	{
		_wrappedPs.setNClob(parameterIndex, reader);
	}

	/**
	 * @see java.sql.PreparedStatement#setNString(int, java.lang.String)
	 */
	@Override
	public void setNString(final int parameterIndex, final String value) throws SQLException
	{
		_wrappedPs.setNString(parameterIndex, value);
	}

	/**
	 * @see java.sql.Statement#setPoolable(boolean)
	 */
	@Override
	public void setPoolable(final boolean poolable) throws SQLException
	{
		_wrappedPs.setPoolable(poolable);
	}

	/**
	 * @see java.sql.PreparedStatement#setRowId(int, java.sql.RowId)
	 */
	@Override
	public void setRowId(final int parameterIndex, final RowId x) throws SQLException
	{
		_wrappedPs.setRowId(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setSQLXML(int, java.sql.SQLXML)
	 */
	@Override
	public void setSQLXML(final int parameterIndex, final SQLXML xmlObject) throws SQLException
	{
		_wrappedPs.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(final Class<?> iface) throws SQLException
	{
		// Only the wrapped statement is checked. A class rather than an interface throws instead
		// of returning false, so callers cannot probe for a concrete driver class.
		if (iface.isInterface())
		{
			// True for PreparedStatement itself, because the wrapped statement implements it.
			return iface.isInstance(_wrappedPs);
		}

		/*
		 * Local throw if it isn't an interface.
		 */
		final String msg = Messages.getString("BatchedPreparedStatement.Error.NotAnInterface", iface.getName()); //$NON-NLS-1$
		final SQLException sqlexception = new SQLException(msg);
		sqlexception.fillInStackTrace();
		throw sqlexception;
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(final Class<T> iface) throws SQLException
	{
		// Interfaces implemented only by this wrapper, such as IBatchedPreparedStatementExecutor,
		// cannot be unwrapped to. Unwrapping returns the raw wrapped statement, so entries added
		// through it are not counted toward _maxCount.
		if (iface.isInterface() && iface.isInstance(_wrappedPs))
		{
			return iface.cast(_wrappedPs);
		}

		/*
		 * Local throw if it isn't an interface implemented by the wrapped statement.
		 */
		final String msg = Messages.getString("BatchedPreparedStatement.Error.UnableToUnwrap", iface.getName()); //$NON-NLS-1$
		final SQLException sqlexception = new SQLException(msg);
		sqlexception.fillInStackTrace();
		throw sqlexception;
	}

	/**
	 * @see java.sql.Statement#closeOnCompletion()
	 */
	@Override
	public void closeOnCompletion() throws SQLException
	{
		_wrappedPs.closeOnCompletion();
	}

	/**
	 * @see java.sql.Statement#isCloseOnCompletion()
	 */
	@Override
	public boolean isCloseOnCompletion() throws SQLException
	{
		return _wrappedPs.isCloseOnCompletion();
	}


	/**
	 * Overrides the number of added entries at which the batch is executed.
	 */
	public void setMaxCount(final int maxCount)
	{
		// Unlike the constructors, the value is stored without the fallback. Any value of 1 or
		// less makes every addBatch call flush at once, and a value above BATCH_LIMIT is kept as
		// given.
		_maxCount = maxCount;
	}
}
