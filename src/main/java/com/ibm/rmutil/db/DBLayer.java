package com.ibm.rmutil.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/** A layer class that sits between the database and DB layer to allow reuse of
 *  common db routines. This class currently is NOT thread safe, each thread
 *  would have to instantiate its own DBLayer instance
 */
public class DBLayer {

    /**
     * The connection is opened here, so a usable instance always holds one.
     */
    public DBLayer(String dataSource) throws DBException {
        try {
            this.makeConnection(dataSource);
        } catch (DBException dbe) {
            throw dbe;
        }
    }

    private Connection  conn    = null;
    private DataSource  ds      = null;
    /**
     * Each execute call replaces this with a new statement.
     */
    private PreparedStatement prepStmt  = null;

    // Basic method to create a connection from a data source looked up by its JNDI name
    private void makeConnection(String dataSource) throws DBException  {
        // A null or empty JNDI name is rejected before any lookup.
        if (dataSource == null || dataSource.equals("")) {
            throw new DBException("makeConnection: datasource is null.");
        }
        try {
                Context cxt = new InitialContext();
                ds = (javax.sql.DataSource) cxt.lookup(dataSource);
        }catch (NamingException e) {
            throw new DBException("makeConnection: error on lookup of data source:" + e.getMessage());
        }

        // On the constructor path conn is always null here, so a connection is always obtained.
        if (conn == null) {
            try {
                conn = ds.getConnection();
            } catch (SQLException exception) {
                // Keeps the vendor error code so callers can read it via getSQLErrorCode.
                throw new DBException(exception.getErrorCode(), "makeConnection: error on connection to data souce:" + exception.getMessage());
            }
        }
    }

    // Generic query interface, expects a query that returns a rs and returns the rs to the caller
    public ResultSet executeQuery(String query)
        throws DBException {

        if (query == null || query.equals("")) {
            throw new DBException("query: Input parameter is null.");
        }

        ResultSet rset = null;

        // Prepare the query
        try {
            prepStmt = conn.prepareStatement(query);
        }
        catch (SQLException sqle) {
            throw new DBException (sqle.getErrorCode(), "ERROR preparing query:" + sqle.getMessage());
        }

        // Execute the query!
        try {
            rset = prepStmt.executeQuery();
        }
        catch (SQLException sqle) {
            throw new DBException (sqle.getErrorCode(), "ERROR executing query:" + sqle.getMessage());
        }

        // The result set is returned open for the caller to read.
        return rset;
    }

    // Basic method to execute any DML statement
    public int executeStatement(String statement)
        throws DBException {

        if (statement == null || statement.equals("")) {
            throw new DBException("statement: Input parameter is null.");
        }

        int rowCount = -1;

        // Prepare the statement
        try {
            prepStmt = conn.prepareStatement(statement);
        }
        catch (SQLException sqle) {
            throw new DBException (sqle.getErrorCode(), sqle.getMessage());
        }

        // Execute the statement
        try {
            // Returns the affected row count, or 0 for statements that return nothing.
            rowCount = prepStmt.executeUpdate();
        }
        catch (SQLException sqle) {
            throw new DBException(sqle.getErrorCode(), sqle.getMessage());
        }

        return rowCount;
    }

    // Close the connection
    public void closeConnection()
        throws DBException {

        // A second call does nothing. After closing, the execute methods and commitConnection
        // cannot be used because conn is null.
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (SQLException sqle) {
                throw new DBException (sqle.getErrorCode(), sqle.getMessage());
            }

        }
    }

    // commit the changes when auto commit is off
    public void commitConnection() throws DBException {
        try {
            // Under auto-commit every statement is already committed, so commit is skipped.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } catch (SQLException sqle) {
            throw new DBException (sqle.getErrorCode(), sqle.getMessage());
        }

    }

}
