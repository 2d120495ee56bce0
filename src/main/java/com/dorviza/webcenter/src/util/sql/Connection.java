/*
 * Wraps a JDBC connection to hand out cached prepared and callable statements and to track nested
 * transactions on one shared stack. prepareStatement and prepareCall take a per-SQL proxy from a
 * bounded, time-expiring cache, reset it and may set a query timeout; removal from a cache closes
 * the driver statement. Transaction classes in this package call the package-private start and end
 * methods, which push and pop the stack and switch auto-commit. A real transaction starts on an
 * empty stack or above grouping entries, and virtual ones sit above it with savepoints. close()
 * late-closes every open entry before clearing the caches and closing the driver connection.
 */
package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.JavaRuntimeTools;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlServerSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Connection {

    /** query timeout in seconds */
    public static final int QUERY_TIMEOUT = (int) Math.round(188.49555921538757);

    /**
     * Read once from a JVM system property when the class loads; it is false unless that property
     * is "true", so timeouts are off by default.
     */
    public static final boolean USE_SQL_UPDTATE_TIMEOUT = Boolean.getBoolean("esko.wcr.sqlupdatetimeout");

    /**
     * Decides whether prepareStatement and prepareCall apply QUERY_TIMEOUT. It never does so in
     * debug mode or while the property is off; otherwise it applies to every text whose first six
     * trimmed characters are not "select" in any case. Example: "  Select id from t" gives false
     * and "update t set x=1" gives true; a short text like "abc" is compared whole, so it gives
     * true.
     */
    public static boolean useTimeout(final String stmnt) {
        if (JavaRuntimeTools.DEBUG || !USE_SQL_UPDTATE_TIMEOUT) return false;

        final String trim = stmnt.trim();
        // Math.min keeps substring inside texts shorter than six characters, including an empty
        // one.
        return !(trim.substring(0, Math.min(6, trim.length())).equalsIgnoreCase("select"));
    }

    /**
     * Logs an executed statement with its duration in milliseconds and the code that ran it.
     */
    public static void log(final Logger logger, final String statement, final long durationMillis, final StackTraceElement caller) {
        // The supplier builds the message string only when FINE is enabled for this logger.
        logger.log(Level.FINE, () -> "statement executed; duration: " + durationMillis + " ms; caller: " + caller + "; statement: " + statement);
    }

    /**
     * Driver connection that every call delegates to; only close() closes it.
     */
    private final java.sql.Connection _conn;

    /**
     * The setters can replace the formatters, and they are read only when createStatement builds a
     * Statement, so a change affects later statements only.
     */
    private SqlSelectFormatter _selFormatter = null;
    private SqlUpdateFormatter _updFormatter = null;

    /**
     * Open transactions. push and peek act on the head, so peek() is the innermost entry and
     * peekLast() the outermost one, whose initPoint is attached as the cause of the state errors
     * below.
     */
    private final Deque<SubTransactionBase> transactionStack = new ArrayDeque<>();

    private static final Logger log = LogMgr.getLogger(Connection.class);

    /**
     * Forces auto-commit on, so a fresh wrapper starts in the state that matches its empty
     * transaction stack.
     */
    public Connection(java.sql.Connection conn, SqlSelectFormatter selFormatter, SqlUpdateFormatter updFormatter) throws SQLException {
        _conn = conn;
        _conn.setAutoCommit(true);
        _selFormatter = selFormatter;
        _updFormatter = updFormatter;
    }

    public void setSqlSelectFormatter(SqlSelectFormatter formatter) {
        _selFormatter = formatter;
    }

    public void setSqlUpdateFormatter(SqlUpdateFormatter formatter) {
        _updFormatter = formatter;
    }

    public Statement createStatement() throws SQLException {
        java.sql.Statement baseStmt = _conn.createStatement();
        // The last flag is true while auto-commit is off, which is while a real transaction from
        // startRealTransaction is open.
        return new Statement(baseStmt, _selFormatter, _updFormatter, !_conn.getAutoCommit());
    }

    // Constructors of the dynamic proxy classes wrapping cached statements
    private static final Constructor<PreparedStatement> prepStmntProxy;
    /**
     * Both constructors are filled once by the static block below; each builds a proxy whose calls
     * go to the InvocationHandler passed in.
     */
    private static final Constructor<CallableStatement> callblStmntProxy;

    /**
     * Prepared statement proxies keyed by the exact SQL text, at most 50 of them, each dropped
     * five minutes after it was created. The same text returns the same shared proxy until it is
     * removed.
     */
    private final LoadingCache<String, PreparedStatement> prepStmntCache = CacheBuilder
            .newBuilder()
            .concurrencyLevel(1)
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .maximumSize(50)
            .removalListener(new RemovalListener<String, PreparedStatement>() {

                @Override
                public void onRemoval(final RemovalNotification<String, PreparedStatement> notification) {
                    try {
                        final PreparedStatement value = notification.getValue();
                        // Removal fires on size eviction, on expiry and on the clear in close().
                        // The listener reaches through the proxy's handler to the real driver
                        // statement and closes it.
                        final InvocationHandler handler = Proxy.getInvocationHandler(value);
                        if (handler instanceof StmntInvHandler) {
                            ((StmntInvHandler) handler).wrapped.close();
                        }
                    } catch (final SQLException e) {
                        log.log(Level.SEVERE, "Error when closing prepared statement", e);
                    }

                }
            }).build(new CacheLoader<String, PreparedStatement>() {

                @Override
                public PreparedStatement load(final String key) throws SQLException {
                    try {
                        // Creates the driver statement and wraps it with a handler that holds the
                        // SQL text and the real statement. A SQLException from the driver leaves
                        // load, and Guava reports it as the cause of an ExecutionException.
                        return prepStmntProxy.newInstance(new StmntInvHandler(key, _conn.prepareStatement(key)));
                    } catch (final IllegalArgumentException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final InstantiationException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final IllegalAccessException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final InvocationTargetException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    }
                }
            });

    /**
     * Same size and expiry rules as prepStmntCache, but for prepareCall statements; the two caches
     * share no entries.
     */
    private final LoadingCache<String, CallableStatement> callblStmntCache = CacheBuilder
            .newBuilder()
            .concurrencyLevel(1)
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .maximumSize(50)
            .removalListener(new RemovalListener<String, CallableStatement>() {

                @Override
                public void onRemoval(final RemovalNotification<String, CallableStatement> notification) {
                    try {
                        // CallableStatement extends PreparedStatement, so the same handler lookup
                        // and close work here.
                        final PreparedStatement value = notification.getValue();
                        final InvocationHandler handler = Proxy.getInvocationHandler(value);
                        if (handler instanceof StmntInvHandler) {
                            ((StmntInvHandler) handler).wrapped.close();
                        }
                    } catch (final SQLException e) {
                        log.log(Level.SEVERE, "Error when closing callable statement", e);
                    }

                }
            }).build(new CacheLoader<String, CallableStatement>() {

                @Override
                public CallableStatement load(final String key) throws SQLException {
                    try {
                        // Uses prepareCall on the driver connection, so the key must be call
                        // syntax the driver accepts.
                        return callblStmntProxy.newInstance(new StmntInvHandler(key, _conn.prepareCall(key)));
                    } catch (final IllegalArgumentException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final InstantiationException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final IllegalAccessException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    } catch (final InvocationTargetException e) {
                        log.log(Level.SEVERE, "provlem with reflection", e);
                        throw new RuntimeException(e);
                    }
                }
            });

    static {
        // Locals let the final static fields be assigned exactly once even when reflection fails;
        // in that case both fields stay null and the error is only logged.
        Constructor<PreparedStatement> prepStmntProxyHelper = null;
        Constructor<CallableStatement> callblStmntProxyHelper = null;
        try {
            // Proxy.getProxyClass yields a class implementing the JDBC interface, and its public
            // constructor takes the InvocationHandler.
            final Class<PreparedStatement> prepStmntProxyClass = (Class<PreparedStatement>) Proxy.getProxyClass(Connection.class.getClassLoader(), PreparedStatement.class);
            prepStmntProxyHelper = prepStmntProxyClass.getConstructor(new Class[] { InvocationHandler.class });

            final Class<CallableStatement> callblStmntProxyClass = (Class<CallableStatement>) Proxy.getProxyClass(Connection.class.getClassLoader(), CallableStatement.class);
            callblStmntProxyHelper = callblStmntProxyClass.getConstructor(new Class[] { InvocationHandler.class });
        } catch (final Exception e) {
            log.log(Level.SEVERE, "problem with reflection", e);
        }
        prepStmntProxy = prepStmntProxyHelper;
        callblStmntProxy = callblStmntProxyHelper;
    }

    /**
     * Returns the cached proxy for this SQL text, creating it on first use. It clears the batch,
     * parameters and warnings left by earlier users before handing it out. Because the proxy is
     * shared, a second call with the same text resets parameters the first caller had set.
     */
    public PreparedStatement prepareStatement(final String sql) throws SQLException {
        PreparedStatement stmt;
        try {
            stmt = prepStmntCache.get(sql);
        } catch (final ExecutionException e) {
            log.log(Level.SEVERE, "exception", e);
            // Guava wraps checked exceptions thrown by load in ExecutionException. A SQLException
            // cause is rethrown unchanged; any other cause is wrapped in a RuntimeException.
            final Throwable cause = e.getCause();
            if (cause instanceof SQLException)
                throw (SQLException) cause;
            else
                throw new RuntimeException(e);
        }
        stmt.clearBatch();
        stmt.clearParameters();
        stmt.clearWarnings();
        // Runs on each fetch, not only at creation, because the cached statement outlives this
        // call.
        if (useTimeout(sql)) stmt.setQueryTimeout(QUERY_TIMEOUT);
        return stmt;
    }

    /**
     * Callable counterpart of prepareStatement, with the same cache lookup, reset, unwrapping and
     * timeout steps.
     */
    public CallableStatement prepareCall(final String sql) throws SQLException {
        CallableStatement stmt;
        try {
            stmt = callblStmntCache.get(sql);
        } catch (final ExecutionException e) {
            log.log(Level.SEVERE, "exception", e);
            final Throwable cause = e.getCause();
            if (cause instanceof SQLException)
                throw (SQLException) cause;
            else
                throw new RuntimeException(e);
        }
        stmt.clearBatch();
        stmt.clearParameters();
        stmt.clearWarnings();
        if (useTimeout(sql)) stmt.setQueryTimeout(QUERY_TIMEOUT);
        return stmt;
    }

    /**
     * @see SubTransaction#getSubTransaction(Connection)
     */
    @Deprecated
    public void setAutoCommit(final boolean autoCommit) throws SQLException {
        log.warning("old transaction method used");
        // Passing false opens a transaction through SubTransaction.getSubTransaction, and the
        // returned object is not kept. Passing true only logs, because it cannot tell which stack
        // entry to end, so open entries are later late-closed.
        if (!autoCommit) {
            log.info("Creating a subtransaction automatically");
            SubTransaction.getSubTransaction(this);
        } else {
            log.warning("Cannot asume it is safe to unstack a transaction, so lateclose warnings expected to follow");
        }
    }

    /**
     * Raw auto-commit switch for the transaction classes; it does not touch the stack.
     */
    void setAutoCommitImpl(final boolean autoCommit) throws SQLException {
        _conn.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return _conn.getAutoCommit();
    }

    public void setCatalog(final String catalog) throws SQLException {
        _conn.setCatalog(catalog);
    }

    @Deprecated
    public void rollback() throws SQLException {
        log.warning("Deprecated method used");
        // Acts on peekLast(), the outermost entry, not the innermost. With nothing open it logs
        // and throws SQLException.
        if (transactionStack.isEmpty()) {
            final SQLException error = new SQLException("rollback used without ongoing transaction");
            log.log(Level.SEVERE, "", error);
            throw error;
        }
        transactionStack.peekLast().rollback();
    }

    /**
     * Driver-level rollback for the transaction classes; the stack is left unchanged.
     */
    void rollbackImpl() throws SQLException {
        _conn.rollback();
    }

    @Deprecated
    public void commit() throws SQLException {
        log.warning("Deprecated method used");
        // Same rule as rollback(): it needs an open entry and commits the outermost one.
        if (transactionStack.isEmpty()) {
            final SQLException error = new SQLException("commit used without ongoing transaction");
            log.log(Level.SEVERE, "", error);
            throw error;
        }
        transactionStack.peekLast().commit();
    }

    /**
     * Driver-level commit for the transaction classes; the stack is left unchanged.
     */
    void commitImpl() throws SQLException {
        _conn.commit();
    }

    public void close() throws SQLException {
        try {
            // Innermost first. Each entry is popped here if lateClose did not remove it, so the
            // loop ends even when lateClose throws.
            while (!transactionStack.isEmpty()) {
                final SubTransactionBase top = transactionStack.peek();
                try {
                    top.lateClose("connection close");
                } catch (final Exception e) {
                    log.log(Level.SEVERE, "late closing threw exception", e);
                }
                // lateClose may already have removed it from the stack
                if (top == transactionStack.peek()) transactionStack.pop();
            }
            // Restored only if the unwinding finishes; the finally still runs if this step throws.
            _conn.setAutoCommit(true);
        } finally {
            try {
                // Clearing the maps fires the removal listeners, which close every cached driver
                // statement before the connection itself closes.
                prepStmntCache.asMap().clear();

                callblStmntCache.asMap().clear();

            } catch (final RuntimeException e) {
                log.log(Level.SEVERE, "Error when clearing statement cache", e);
            }

            _conn.close();
        }
    }

    public boolean isClosed() throws SQLException {
        return _conn.isClosed();
    }

    /**
     * Counts open cursors for the current database user from the v$open_cursor view. It returns -1
     * when the select formatter is the SQL Server one, when the query fails, or when no row comes
     * back.
     */
    public int getCurrentOpenCursors() {
        PreparedStatement psQuery = null;
        ResultSet rs = null;
        int cursors = -1;

        if (_selFormatter instanceof SqlServerSqlSelectFormatter) {
            return cursors;
        }

        try {
            final DatabaseMetaData metaData = _conn.getMetaData();
            final String dbUserName = metaData.getUserName();
            final String sqlQuery = "select count(*) AS COUNT from v$open_cursor where user_name = ?";
            // Prepared directly on the driver connection rather than through the cache, so it is
            // closed in the finally below.
            psQuery = _conn.prepareStatement(sqlQuery);
            // The user name is uppercased before the comparison with user_name.
            psQuery.setString(1, dbUserName.toUpperCase());

            rs = psQuery.executeQuery();
            if (rs.next()) {
                cursors = rs.getInt("COUNT");
            }
        } catch (final SQLException e) {
            log.log(Level.SEVERE, "SQLException in getCurrentOpenCursors(Connection conn)", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (psQuery != null) {
                    psQuery.close();
                }
            } catch (final SQLException ex) {
                log.log(Level.SEVERE, "A SQLException error has occured in getCurrentOpenCursors(Connection conn)", ex);
            }
        }
        return cursors;
    }

    public int getTransIsolationLevel() throws SQLException {
        return _conn.getTransactionIsolation();
    }

    /**
     * Savepoint helpers for virtual transactions; startVirtualTransaction uses the unnamed
     * variant.
     */
    Savepoint setSavepoint() throws SQLException {
        return _conn.setSavepoint();
    }

    Savepoint setSavepoint(final String name) throws SQLException {
        return _conn.setSavepoint(name);
    }

    void rollback(final Savepoint savepoint) throws SQLException {
        _conn.rollback(savepoint);
    }

    /**
     * Requires an empty stack or a grouping entry as the innermost one; otherwise it throws
     * IllegalStateException. Auto-commit is switched off before the push. Returns the previous
     * innermost entry, which is null on an empty stack.
     */
    SubTransaction startRealTransaction(final RealTransaction transaction) throws SQLException {
        if (!(transactionStack.isEmpty() || transactionStack.peek() instanceof EventGroupingOnlyTransaction)) { throw new IllegalStateException(
                "Tried to initialize a real transaction with a non empty transaction stack; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint); }
        final SubTransaction previous = transactionStack.peek();

        _conn.setAutoCommit(false);

        transactionStack.push(transaction);

        return previous;
    }

    void endRealTransaction(final RealTransaction transaction) throws SQLException {
        // Rejects a transaction that is not on the stack. Then it late-closes every entry above
        // the given one and pops it. The stack must then be empty or topped by a grouping entry
        // before auto-commit is switched back on.
        if (!transactionStack.contains(transaction)) { throw transactionStack.isEmpty() ? new IllegalStateException("Tried to end a real transaction without a matching transaction; cause is transaction init point of old transaction")
                : new IllegalStateException("Tried to end a real transaction without a matching transaction; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint); }

        while (transactionStack.peek() != transaction) {
            transactionStack.peek().lateClose("other transaction");
        }
        transactionStack.pop();

        if (!(transactionStack.isEmpty() || transactionStack.peek() instanceof EventGroupingOnlyTransaction)) { throw transactionStack.isEmpty() ? new IllegalStateException(
                "Tried to end a real transaction which is somehow not at the top of the stack (so not a real transaction, but virtual transaction instead); cause is transaction init point of old transaction") : new IllegalStateException(
                "Tried to end a real transaction which is somehow not at the top of the stack (so not a real transaction, but virtual transaction instead); cause is transaction init point of old transaction",
                transactionStack.peekLast().initPoint); }

        _conn.setAutoCommit(true);
    }

    Pair<SubTransaction, Savepoint> startVirtualTransaction(final VirtualTransaction transaction) throws SQLException {
        // Rejects a transaction that is already on the stack. It also needs a real transaction as
        // the innermost entry: the stack must not be empty, and that entry must not be a grouping
        // one.
        if (transactionStack.contains(transaction)) {
            throw new IllegalStateException("Tried put a virtual transaction on the stack a second time; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint);
        }

        if (transactionStack.isEmpty() || transactionStack.peek() instanceof EventGroupingOnlyTransaction) { throw new IllegalStateException(
                "Tried start a virtual transaction without real transaction on the stack; cause is transaction init point of old transaction"); }

        final SubTransaction previous = transactionStack.peek();

        // The savepoint is taken before the push, so rolling back to it undoes only work done
        // after this virtual transaction began. The pair carries the parent entry and that
        // savepoint.
        final Pair<SubTransaction, Savepoint> result = new Pair<SubTransaction, Savepoint>(previous, setSavepoint());

        transactionStack.push(transaction);

        return result;
    }

    void endVirtualTransaction(final VirtualTransaction transaction) throws SQLException {
        // Rejects a transaction that is not on the stack, or one at the bottom, since the
        // outermost entry is the real one. Then it late-closes the entries above it and pops it,
        // leaving auto-commit as it was.
        if (!transactionStack.contains(transaction)) { throw transactionStack.isEmpty() ? new IllegalStateException("Tried close a virtual transaction that is not on the stack; cause is transaction init point of old transaction")
                : new IllegalStateException("Tried close a virtual transaction that is not on the stack; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint); }
        if (transactionStack.peekLast() == transaction) { throw transactionStack.isEmpty() ? new IllegalStateException("Tried to end a real transaction as a virtual transaction; cause is transaction init point of old transaction")
                : new IllegalStateException("Tried to end a real transaction as a virtual transaction; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint); }

        while (transactionStack.peek() != transaction) {
            transactionStack.peek().lateClose("other transaction");
        }
        transactionStack.pop();
    }

    SubTransaction startGroupingTransaction(final EventGroupingOnlyTransaction transaction) throws SQLException {
        // Allowed only on an empty stack or above another grouping entry, so groups can nest but
        // never inside a real transaction. It makes no database call and returns the previous
        // innermost entry, or null.
        if (transactionStack.contains(transaction)) {
            throw new IllegalStateException("Tried put a grouping transaction on the stack a second time; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint);
        }

        if (!(transactionStack.isEmpty() || transactionStack.peek() instanceof EventGroupingOnlyTransaction)) { throw new IllegalStateException(
                "Tried start a grouping transaction inside a real transaction; cause is transaction init point of old transaction"); }

        final SubTransaction previous = transactionStack.peek();

        transactionStack.push(transaction);

        return previous;
    }

    void endGroupingTransaction(final EventGroupingOnlyTransaction transaction) throws SQLException {
        // Same unwind as endVirtualTransaction: entries above the grouping one are late-closed,
        // then it is popped.
        if (!transactionStack.contains(transaction)) { throw transactionStack.isEmpty() ? new IllegalStateException("Tried close a grouping transaction that is not on the stack; cause is transaction init point of old transaction")
                : new IllegalStateException("Tried close a grouping transaction that is not on the stack; cause is transaction init point of old transaction", transactionStack.peekLast().initPoint); }

        while (transactionStack.peek() != transaction) {
            transactionStack.peek().lateClose("other transaction");
        }
        transactionStack.pop();
    }

    /**
     * Add a listener to perform an action after the current (non-nested) transaction has been successfully
     * committed to the database.
     * <p>
     * 
     * If called outside a transaction, the listener is immediately executed.
     */
    public void afterTransaction(final EventActionListener listener) throws SQLException {
        // With no open entry the action runs at once. Otherwise a listener on the innermost entry
        // runs it only for a COMMIT event whose info reports real().
        if (transactionStack.isEmpty()) {
            listener.executeAction();
        } else {
            transactionStack.peek().addListener(new TransactionEventListener() {

                @Override
                public void commitEvent(final CommitInfo info) {
                    if (info.real()) {
                        listener.executeAction();
                    }
                }

                @Override
                public void exception(final CommitInfo info, final Exception e) {
                }

                @Override
                public Type[] interest() {
                    return new Type[] { Type.COMMIT };
                }
            });
        }
    }

    /**
     * Listen for the rollback of the current transaction. Outside a transaction nothing is registered.
     */
    public void onTransactionRollback(final EventActionListener listener) throws SQLException {
        // Outside a transaction the listener is dropped. Inside one it is registered on the
        // innermost entry with ROLLBACK as its interest, and it runs the action from commitEvent
        // when the info reports real().
        if (!transactionStack.isEmpty()) {
            transactionStack.peek().addListener(new TransactionEventListener() {

                @Override
                public void commitEvent(final CommitInfo info) {
                    if (info.real()) {
                        listener.executeAction();
                    }
                }

                @Override
                public void exception(final CommitInfo info, final Exception e) {
                }

                @Override
                public Type[] interest() {
                    return new Type[] { Type.ROLLBACK };
                }
            });
        }
    }
}
