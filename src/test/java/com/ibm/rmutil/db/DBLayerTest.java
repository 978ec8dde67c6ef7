/*
 * Checks that DBLayer runs DDL, updates and queries on a data source found by its JNDI name, and
 * that bad names or bad SQL come back as DBException.
 */
package com.ibm.rmutil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import org.h2.api.ErrorCode;
import org.junit.Test;

public class DBLayerTest {
	private static final String DATA_SOURCE = "jdbc/RMDB";
	
	@Test
	public void statementsAndQueriesRunOnTheLookedUpDataSource() throws Exception {
		DBLayer db = new DBLayer(DATA_SOURCE);
		// DDL reports an update count of 0, and the two-row INSERT reports 2, one per row.
		assertEquals(0, db.executeStatement("CREATE TABLE PAIR (ID INT PRIMARY KEY, STATE VARCHAR(16))"));
		assertEquals(2, db.executeStatement("INSERT INTO PAIR VALUES (1, 'DUPLEX'), (2, 'SUSPENDED')"));
		db.commitConnection();
		ResultSet rs = db.executeQuery("SELECT STATE FROM PAIR ORDER BY ID");
		assertTrue(rs.next());
		assertEquals("DUPLEX", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("SUSPENDED", rs.getString(1));
		assertFalse(rs.next());
		db.closeConnection();
	}
	
	@Test
	public void badDataSourceOrSqlGivesDBException() throws Exception {
		// An empty name is reported as a null data source, while an unknown name fails during
		// lookup; the two messages tell these cases apart.
		assertEquals("makeConnection: datasource is null.",
			assertThrows(DBException.class, () -> new DBLayer("")).getMessage());
		assertTrue(assertThrows(DBException.class, () -> new DBLayer("jdbc/NODB")).getMessage()
			.startsWith("makeConnection: error on lookup of data source:"));
		
		DBLayer db = new DBLayer(DATA_SOURCE);
		// DBException keeps the database's SQL error code, so a caller can tell an H2 syntax error
		// from other failures.
		assertEquals(ErrorCode.SYNTAX_ERROR_2,
			assertThrows(DBException.class, () -> db.executeStatement("INSERT INTO")).getSQLErrorCode());
		assertThrows(DBException.class, () -> db.executeQuery(""));
		assertThrows(DBException.class, () -> db.executeStatement(null));
		db.closeConnection();
	}
}
