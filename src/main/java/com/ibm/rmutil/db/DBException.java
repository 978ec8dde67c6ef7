/*
 * Carries a database failure message and an optional SQL error code; the code stays -1 when a
 * constructor without one is used.
 */
package com.ibm.rmutil.db;

// An exception class specific to the DBLayer
public class DBException extends Exception {

    private String message = null;
    private int sqlErrorCode = -1;

    /**
     * Leaves both fields at their defaults, so getMessage returns null and getSQLErrorCode returns
     * -1.
     */
    public DBException() {
    }

    public DBException (String _message) {
        super(_message);
        this.message = _message;
    }

    public DBException (int _sqlErrorCode, String _message) {
        super(_message);
        this.message = _message;
        this.sqlErrorCode = _sqlErrorCode;
    }

    public String getMessage() {
        return (this.message);
    }

    public int getSQLErrorCode() {
        return (this.sqlErrorCode);
    }

}
