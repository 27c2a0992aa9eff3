/*
 * Adapts the connection's provider to JDBC. Every execute method goes through run, which checks
 * that the statement is open and has SQL. It then hands the provider the text, the bound
 * parameters as an array and a set of key column names, and keeps the returned SqlResult in
 * result. getResultSet, getUpdateCount and getGeneratedKeys read that last result, so they reflect
 * whichever call ran most recently. Bound parameters stay in the list across runs until
 * clearParameters. A small set of setters and execute forms is supported, and every other
 * interface method throws SQLFeatureNotSupportedException naming itself.
 */
package cdata.jdbc.quickbooks;

import TelreNo.SqlResult;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statement of a QuickBooksConnection: a PreparedStatement over its SQL, and a plain
 * Statement when made without SQL. Parameters bind to the ? of the SQL in order; the methods no
 * job uses throw SQLFeatureNotSupportedException.
 */
public class QuickBooksStatement implements java.sql.PreparedStatement {
    /**
     * Kept for getConnection; its provider is fetched anew on each run rather than stored here.
     */
    private final QuickBooksConnection connection;
    /**
     * The SQL given when prepared. When it is null, the no-argument executeQuery, executeUpdate
     * and execute all reach run with null text and fail with "The statement has no SQL."
     */
    private final String sql;
    /**
     * Key column names handed to the provider by executeUpdate() and execute(). executeQuery
     * passes null in their place, and executeUpdate(String, String[]) uses its own names instead.
     */
    private final String[] keyColumns;
    /**
     * Slot i holds the value for the (i+1)th ?, and unset slots below the highest index set hold
     * null. The list survives executions, so a second run reuses the earlier values unless they
     * are reset or cleared.
     */
    private final List<Object> parameters = new ArrayList<Object>();
    /**
     * The last SqlResult the provider returned, null until a run succeeds. A run whose execute
     * throws leaves the previous result in place, because the assignment happens only after the
     * call returns.
     */
    private SqlResult result;
    /**
     * Set by close and never cleared. Only run reads it, so setters and the result getters still
     * work after close while every execution fails.
     */
    private boolean closed;

    /**
     * getProvider is called before any field is set, so whatever it throws ends construction and
     * no statement object is produced.
     */
    QuickBooksStatement(QuickBooksConnection connection, String sql, String[] keyColumns) throws SQLException {
        connection.getProvider();
        this.connection = connection;
        this.sql = sql;
        this.keyColumns = keyColumns;
    }

    /**
     * The closed check comes before the null-text check, so a closed statement reports being
     * closed even when it has no SQL. The parameter array is built at this moment, so binding
     * after the call has no effect on this run.
     */
    private SqlResult run(String text, String[] keys) throws SQLException {
        if (closed) {
            throw new SQLException("The statement is closed.");
        }
        if (text == null) {
            throw new SQLException("The statement has no SQL.");
        }
        result = connection.getProvider().execute(text, parameters.toArray(), keys);
        return result;
    }

    /**
     * Grows the list with nulls up to the index, then overwrites slot index - 1. Example: on an
     * empty list, set(3, "x") adds three nulls and gives [null, null, "x"]; a later set(1, 7)
     * gives [7, null, "x"] and never shrinks the list. An index of 0 or less is refused before the
     * list changes.
     */
    private void set(int index, Object value) throws SQLException {
        if (index < 1) {
            throw new SQLException("Parameter indexes start at 1, not " + index + ".");
        }
        while (parameters.size() < index) {
            parameters.add(null);
        }
        parameters.set(index - 1, value);
    }

    /**
     * Runs the SQL given when prepared; executeQuery(String) holds the checks.
     */
    @Override
    public ResultSet executeQuery() throws SQLException {
        return executeQuery(sql);
    }

    /**
     * The statement runs before its kind is checked. Text that yields no result set has already
     * been executed by the provider, and stored in result, when this throws. Key columns are never
     * passed here, so a query cannot ask for generated keys.
     */
    @Override
    public ResultSet executeQuery(String text) throws SQLException {
        if (run(text, null).resultSet == null) {
            throw new SQLException("The statement gives no rows: use executeUpdate.");
        }
        return result.resultSet;
    }

    /**
     * Runs the prepared SQL with the key columns given at preparation.
     */
    @Override
    public int executeUpdate() throws SQLException {
        return executeUpdate(sql);
    }

    /**
     * Also runs first and checks after. A query passed here has already been executed when the
     * exception is thrown, and its result set stays in result, reachable through getResultSet.
     */
    @Override
    public int executeUpdate(String text) throws SQLException {
        if (run(text, keyColumns).resultSet != null) {
            throw new SQLException("The statement gives rows: use executeQuery.");
        }
        return result.updateCount;
    }

    /**
     * Unlike executeUpdate(String), this does not refuse text that yields rows. It returns
     * whatever update count the provider put in the result, and uses the given column names
     * instead of those from preparation.
     */
    @Override
    public int executeUpdate(String text, String[] columnNames) throws SQLException {
        run(text, columnNames);
        return result.updateCount;
    }

    @Override
    public boolean execute() throws SQLException {
        return execute(sql);
    }

    /**
     * Passes the key columns from preparation and reports true exactly when the provider returned
     * a result set. The count or the rows are then read through getUpdateCount or getResultSet.
     */
    @Override
    public boolean execute(String text) throws SQLException {
        return run(text, keyColumns).resultSet != null;
    }

    /**
     * Null before any successful run, and also when the last run yielded no rows.
     */
    @Override
    public ResultSet getResultSet() {
        return result == null ? null : result.resultSet;
    }

    /**
     * -1 before any successful run; afterwards the provider's count as stored, whatever kind of
     * statement ran.
     */
    @Override
    public int getUpdateCount() {
        return result == null ? -1 : result.updateCount;
    }

    /**
     * Keys come only from a result the provider filled with them. Before any run, or after a run
     * that produced none, this throws rather than returning an empty result set.
     */
    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        if (result == null || result.generatedKeys == null) {
            throw new SQLException("No generated keys: prepare an INSERT with RETURN_GENERATED_KEYS or key column names.");
        }
        return result.generatedKeys;
    }

    /**
     * This and the other supported setters below store the value as given, with primitives boxed:
     * setInt stores an Integer, setLong a Long and setDouble a Double. No conversion to a SQL type
     * happens here.
     */
    @Override
    public void setString(int index, String value) throws SQLException {
        set(index, value);
    }

    @Override
    public void setInt(int index, int value) throws SQLException {
        set(index, value);
    }

    @Override
    public void setLong(int index, long value) throws SQLException {
        set(index, value);
    }

    @Override
    public void setDouble(int index, double value) throws SQLException {
        set(index, value);
    }

    @Override
    public void setBigDecimal(int index, BigDecimal value) throws SQLException {
        set(index, value);
    }

    /**
     * Only this form of setDate is supported; the form with a Calendar throws.
     */
    @Override
    public void setDate(int index, Date value) throws SQLException {
        set(index, value);
    }

    /**
     * Only the two-argument setObject stores a value; the forms with a target SQL type throw.
     */
    @Override
    public void setObject(int index, Object value) throws SQLException {
        set(index, value);
    }

    /**
     * The SQL type is dropped and the slot just holds null, the same as setObject(index, null).
     */
    @Override
    public void setNull(int index, int sqlType) throws SQLException {
        set(index, null);
    }

    /**
     * After this the next run sends an empty parameter array. A later set rebuilds slots from
     * index 1, filling with nulls as needed.
     */
    @Override
    public void clearParameters() {
        parameters.clear();
    }

    @Override
    public java.sql.Connection getConnection() {
        return connection;
    }

    /**
     * Only marks the statement; the connection and the last result are left as they are, and
     * closing twice has no further effect.
     */
    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * From here to the end, each method throws SQLFeatureNotSupportedException with its own name
     * as the message, without looking at its arguments.
     */
    @Override
    public void setBoolean(int arg0, boolean arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBoolean");
    }

    @Override
    public void setByte(int arg0, byte arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setByte");
    }

    @Override
    public void setShort(int arg0, short arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setShort");
    }

    @Override
    public void setFloat(int arg0, float arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setFloat");
    }

    @Override
    public void setURL(int arg0, java.net.URL arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setURL");
    }

    @Override
    public void setArray(int arg0, java.sql.Array arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setArray");
    }

    @Override
    public void setTime(int arg0, java.sql.Time arg1, java.util.Calendar arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setTime");
    }

    @Override
    public void setTime(int arg0, java.sql.Time arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setTime");
    }

    /**
     * The Calendar form of setDate throws even though setDate(int, Date) is supported.
     */
    @Override
    public void setDate(int arg0, java.sql.Date arg1, java.util.Calendar arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setDate");
    }

    @Override
    public void setNull(int arg0, int arg1, String arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNull");
    }

    @Override
    public void setBytes(int arg0, byte[] arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBytes");
    }

    @Override
    public void setTimestamp(int arg0, java.sql.Timestamp arg1, java.util.Calendar arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setTimestamp");
    }

    @Override
    public void setTimestamp(int arg0, java.sql.Timestamp arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setTimestamp");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    @Override
    public void setUnicodeStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setUnicodeStream");
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setObject");
    }

    @Override
    public void setObject(int arg0, Object arg1, int arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setObject");
    }

    @Override
    public void addBatch() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("addBatch");
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setRef(int arg0, java.sql.Ref arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setRef");
    }

    @Override
    public void setBlob(int arg0, java.sql.Blob arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    @Override
    public void setClob(int arg0, java.sql.Clob arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    @Override
    public java.sql.ParameterMetaData getParameterMetaData() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParameterMetaData");
    }

    @Override
    public void setRowId(int arg0, java.sql.RowId arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setRowId");
    }

    @Override
    public void setNString(int arg0, String arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNString");
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNCharacterStream");
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNCharacterStream");
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    @Override
    public void setNClob(int arg0, java.sql.NClob arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    @Override
    public void setSQLXML(int arg0, java.sql.SQLXML arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setSQLXML");
    }

    /**
     * Execution with a generated-keys flag or with key column indexes is refused. Generated keys
     * are asked for only through the key column names passed at preparation or to
     * executeUpdate(String, String[]).
     */
    @Override
    public boolean execute(String arg0, int arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public boolean execute(String arg0, int[] arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("execute");
    }

    /**
     * execute with column names throws, even though executeUpdate with column names works.
     */
    @Override
    public boolean execute(String arg0, String[] arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("execute");
    }

    /**
     * cancel throws, so a provider call in progress cannot be interrupted through the statement.
     */
    @Override
    public void cancel() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("cancel");
    }

    @Override
    public int executeUpdate(String arg0, int arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public int executeUpdate(String arg0, int[] arg1) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public void addBatch(String arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("addBatch");
    }

    /**
     * Limits on field size and row count are neither read nor set; the getters throw rather than
     * report zero.
     */
    @Override
    public int getMaxFieldSize() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getMaxFieldSize");
    }

    @Override
    public void setMaxFieldSize(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setMaxFieldSize");
    }

    @Override
    public int getMaxRows() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getMaxRows");
    }

    @Override
    public void setMaxRows(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setMaxRows");
    }

    @Override
    public void setEscapeProcessing(boolean arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setEscapeProcessing");
    }

    @Override
    public int getQueryTimeout() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getQueryTimeout");
    }

    @Override
    public void setQueryTimeout(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setQueryTimeout");
    }

    /**
     * getWarnings throws instead of returning null, so code that checks for warnings after a run
     * must catch SQLFeatureNotSupportedException.
     */
    @Override
    public java.sql.SQLWarning getWarnings() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getWarnings");
    }

    @Override
    public void clearWarnings() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("clearWarnings");
    }

    @Override
    public void setCursorName(String arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setCursorName");
    }

    @Override
    public boolean getMoreResults(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getMoreResults");
    }

    /**
     * getMoreResults throws; each run yields one result, read through getResultSet or
     * getUpdateCount.
     */
    @Override
    public boolean getMoreResults() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getMoreResults");
    }

    /**
     * Fetch direction and fetch size can neither be set nor read.
     */
    @Override
    public void setFetchDirection(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setFetchDirection");
    }

    @Override
    public int getFetchDirection() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getFetchDirection");
    }

    @Override
    public void setFetchSize(int arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setFetchSize");
    }

    @Override
    public int getFetchSize() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getFetchSize");
    }

    @Override
    public int getResultSetConcurrency() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSetConcurrency");
    }

    @Override
    public int getResultSetType() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSetType");
    }

    @Override
    public void clearBatch() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("clearBatch");
    }

    /**
     * Batches are refused: addBatch, clearBatch and executeBatch all throw.
     */
    @Override
    public int[] executeBatch() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("executeBatch");
    }

    @Override
    public int getResultSetHoldability() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSetHoldability");
    }

    @Override
    public void setPoolable(boolean arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("setPoolable");
    }

    @Override
    public boolean isPoolable() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("isPoolable");
    }

    @Override
    public void closeOnCompletion() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("closeOnCompletion");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("isCloseOnCompletion");
    }

    /**
     * unwrap and isWrapperFor both throw, so isWrapperFor does not report false for an unknown
     * interface.
     */
    @Override
    public <T> T unwrap(Class<T> arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("unwrap");
    }

    @Override
    public boolean isWrapperFor(Class<?> arg0) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("isWrapperFor");
    }
}
