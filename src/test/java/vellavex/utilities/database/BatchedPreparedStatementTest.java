/*
 * Runs BatchedPreparedStatement against an in-memory H2 database with parent and child tables. The
 * tests cover flushing when the queue reaches its maximum, the flush listener, a single execute
 * next to queued entries, and predecessor flushing through a group so that foreign keys are
 * satisfied. The last test covers the error raised when a batch entry changes no row. Each test
 * gets its own connection from createTables, and closeConnection closes it afterwards.
 */
package vellavex.utilities.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BatchedPreparedStatementTest {

	private static final String INSERT_PARENT = "INSERT INTO parent(id) VALUES (?)";

	private Connection _connection;

	@BeforeEach
	void createTables() throws SQLException {
		// An unnamed in-memory database belongs to this one connection, so every test starts with
		// empty tables.
		_connection = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement statement = _connection.createStatement()) {
			statement.execute("CREATE TABLE parent(id INT PRIMARY KEY)");
			// The foreign key makes a child insert fail unless its parent row has already been
			// written, which is what the group test relies on.
			statement.execute("CREATE TABLE child(id INT PRIMARY KEY, parent_id INT NOT NULL REFERENCES parent(id))");
		}
	}

	@AfterEach
	void closeConnection() throws SQLException {
		_connection.close();
	}

	private int count(String table) throws SQLException {
		try (Statement statement = _connection.createStatement(); ResultSet result = statement.executeQuery("SELECT COUNT(*) FROM " + table)) {
			result.next();
			return result.getInt(1);
		}
	}

	@Test
	void rowsArriveAtTheMaximumCountAndOnExecuteBatch() throws SQLException {
		List<Integer> written = new ArrayList<>();
		// The arguments are the statement, no predecessors, a listener that records the row count
		// of each flush, and a maximum of 2 queued entries.
		try (BatchedPreparedStatement ps = new BatchedPreparedStatement(_connection.prepareStatement(INSERT_PARENT), null,
				(rows, millis) -> written.add(rows), 2)) {
			// The second addBatch fills the queue to 2 and writes it out; the third entry stays
			// queued.
			for (int id = 1; id <= 3; id++) {
				ps.setInt(1, id);
				ps.addBatch();
			}
			assertEquals(2, count("parent"));
			// executeBatch returns a count only for the one remaining entry; a second call on the
			// empty queue returns an empty array.
			assertArrayEquals(new int[] { 1 }, ps.executeBatch());
			assertArrayEquals(new int[0], ps.executeBatch());
		}
		assertEquals(3, count("parent"));
		// The listener saw a flush of 2 rows followed by a flush of 1 row.
		assertEquals(List.of(2, 1), written);
	}

	@Test
	void aSingleExecuteLeavesTheQueuedEntriesToExecuteBatch() throws SQLException {
		try (BatchedPreparedStatement ps = new BatchedPreparedStatement(_connection.prepareStatement(INSERT_PARENT), null)) {
			for (int id = 1; id <= 2; id++) {
				ps.setInt(1, id);
				ps.addBatch();
			}
			ps.setInt(1, 3);
			// execute runs only the current parameters (id 3); ids 1 and 2 stay queued, so
			// executeBatch then returns two counts.
			ps.execute();
			assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch());
		}
		assertEquals(3, count("parent"));
	}

	@Test
	void groupFlushesTheParentBeforeItsChild() throws SQLException {
		try (BatchedPreparedStatement parent = new BatchedPreparedStatement(_connection.prepareStatement(INSERT_PARENT), null)) {
			BatchedPreparedStatementGroup group = new BatchedPreparedStatementGroup() {
				@Override
				protected IBatchedPreparedStatementExecutor[] getPredecessors() {
					// A null entry among the predecessors must be tolerated.
					return new IBatchedPreparedStatementExecutor[] { null, parent };
				}
			};
			try (BatchedPreparedStatement child = new BatchedPreparedStatement(
					_connection.prepareStatement("INSERT INTO child(id, parent_id) VALUES (?, ?)"), new IBatchedPreparedStatementExecutor[] { group })) {
				child.setInt(1, 10);
				child.setInt(2, 1);
				// The child row is queued before its parent row; without the predecessor flush,
				// the foreign key would reject it.
				child.addBatch();
				parent.setInt(1, 1);
				parent.addBatch();
				child.executeBatch();
			}
		}
		assertEquals(1, count("parent"));
		assertEquals(1, count("child"));
	}

	@Test
	void anEntryThatChangesNoRowIsAnError() throws SQLException {
		try (Statement statement = _connection.createStatement()) {
			statement.execute("INSERT INTO parent(id) VALUES (1)");
		}
		// The third argument true turns a batch entry with an update count of 0 into an
		// SQLException.
		try (BatchedPreparedStatement ps = new BatchedPreparedStatement(_connection.prepareStatement("UPDATE parent SET id = ? WHERE id = ?"), null, true)) {
			ps.setInt(1, 2);
			ps.setInt(2, 1);
			ps.addBatch();
			ps.setInt(1, 3);
			// No row has id 99, so this entry changes nothing.
			ps.setInt(2, 99);
			ps.addBatch();
			assertEquals("A statement of the batch changed no row.", assertThrows(SQLException.class, ps::executeBatch).getMessage());
		}
		// Under the connection's default auto-commit mode, the first entry's change from 1 to 2
		// remains after the error.
		try (Statement statement = _connection.createStatement(); ResultSet result = statement.executeQuery("SELECT id FROM parent")) {
			result.next();
			assertEquals(2, result.getInt(1));
		}
	}
}
