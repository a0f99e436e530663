package vellavex.utilities.database;

/**
 * Client-implemented callback interface which gets called by the various
 * batched prepared statement functions to indicate the performance
 * achieved in writing to the DB after executing the corresponding statement
 * execution function, i.e. <br/> executeCurrentBatch,<br/>
 * executeCurrentBatchForList, or <br/>
 * executeCurrentBatchForArray
 */
public interface IBatchedPreparedStatementPerformanceCallback
{
	/**
	 * Function called back to indicate the performance achieved after executing
	 * the corresponding statement execution function, i.e. <br/>
	 * executeCurrentBatch,<br/> executeCurrentBatchForList, or <br/>
	 * executeCurrentBatchForArray
	 * 
	 * @param numberOfRows
	 *            number of rows written to the database
	 * @param timeTakenInMilliseconds
	 *            time in milliseconds taken to write the rows to the database
	 */
	public void handleWrittenToDb(int numberOfRows,
			long timeTakenInMilliseconds);
}
