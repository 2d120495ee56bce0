/*
 * Nests a transaction inside an already open real transaction by using JDBC savepoints instead of
 * a separate commit. The constructor asks the connection to register it and receives the parent
 * transaction and a first savepoint. Commit and rollback then move to or return to that savepoint,
 * and close commits once more and deregisters from the connection. Every commit and rollback
 * reports to listeners, passing the exception when it fails. The closed flag makes close a no-op
 * after the first call or after a failed construction.
 */
package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.sql.TransactionEventListener.CommitInfo;
import com.dorviza.webcenter.src.util.sql.TransactionEventListener.Type;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualTransaction extends SubTransactionBase {

    private static final Logger log = LogMgr.getLogger(SubTransaction.class);

    /**
     * Point that rollback returns to; it is replaced after every commit and rollback, so a
     * rollback only undoes work done since the last of them.
     */
    private Savepoint savepoint;
    /**
     * Chain of transaction ids from the outermost real transaction down to this one.
     */
    protected final String idStack;

    protected VirtualTransaction(Connection connection) throws SQLException {
        super(connection);
        // With autocommit on there is no enclosing transaction to hold a savepoint, so
        // construction is refused before anything is registered.
        boolean oldAutoCommitVal = connection.getAutoCommit();
        if (oldAutoCommitVal) {
            throw new IllegalStateException("VirtualTransaction can only be used inside a real transaction.");
        }
        try {
            Pair<SubTransaction, Savepoint> pair = connection.startVirtualTransaction(this);
            savepoint = pair.getRight();
            parent = pair.getLeft();
            // A parent that is neither a RealTransaction nor a VirtualTransaction fails these
            // casts with a ClassCastException, which the runtime handler below turns into a
            // closed, rethrown failure.
            SubTransactionBase castedParent = (SubTransactionBase) pair.getLeft();
            if (castedParent instanceof RealTransaction) {
                // Example: a parent idStack of "4" and an id of 9 give "4->9"; a child of this
                // transaction would then get "4->9->" followed by its own id.
                idStack = ((RealTransaction) castedParent).idStack + "->" + id;
            } else {
                idStack = ((VirtualTransaction) castedParent).idStack + "->" + id;
            }
            level = castedParent.level + 1;
            log.log(Level.INFO, "transaction start; id: " + id + "; type: set savepoint; idStack: " + idStack);
        } catch (SQLException e) {
            // Marking closed on failure keeps a later close() from committing or deregistering a
            // transaction that never started.
            closed = true;
            log.log(Level.SEVERE, "failed to create subtransaction; id: " + id, e);
            throw e;
        } catch (RuntimeException e) {
            closed = true;
            log.log(Level.SEVERE, "failed to create subtransaction, runtime exception; id: " + id, e);
            throw e;
        }
    }

    @Override
    public void commit() throws SQLException {
        checkClosed();
        CommitInfo info = new CommitInfoImpl(Type.COMMIT);
        try {
            // Nothing is committed to the database here; the work stays in the enclosing
            // transaction, and the new savepoint only moves the rollback target forward.
            try {
                savepoint = connection.setSavepoint();
                log.log(Level.INFO, "transaction commit; id: " + id + "; type: new savepoint");
            } catch (SQLException e) {
                log.log(Level.SEVERE, "failed to create new savepoint; id: " + id, e);
                throw e;
            }
            informListeners(info);
        } catch (SQLException e) {
            informListeners(info, e);
            throw e;
        }
    }

    @Override
    public void rollback() throws SQLException {
        checkClosed();
        final CommitInfo info = new CommitInfoImpl(Type.ROLLBACK);
        try {
            try {
                connection.rollback(savepoint);
                log.log(Level.INFO, "transaction rollback; id: " + id + "; type: savepoint rollback");
                // A fresh savepoint keeps this transaction usable, so further work followed by
                // another rollback is undone only back to this point.
                savepoint = connection.setSavepoint();
            } catch (SQLException e) {
                log.log(Level.SEVERE, "failed to release savepoint; id: " + id, e);
                throw e;
            }
            informListeners(info);
        } catch (SQLException e) {
            informListeners(info, e);
            throw e;
        }
    }

    @Override
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        // Holds the first failure; a later SQLException is chained onto it so that neither is
        // lost.
        SQLException firstException = null;
        try {
            commit();
        } catch (SQLException e) {
            log.log(Level.SEVERE, "failed to commit; id: " + id, e);
            firstException = e;
        } finally {
            try {
                // Runs even when commit failed, so the connection deregisters this transaction in
                // either case.
                connection.endVirtualTransaction(this);
                log.log(Level.INFO, "transaction close; id: " + id + "; type: virtual");
            } catch (SQLException e) {
                log.log(Level.SEVERE, "failed to set autocommit to true; id: " + id, e);
                if (firstException == null) {
                    firstException = e;
                } else {
                    firstException.setNextException(e);
                }
            } catch (RuntimeException e) {
                log.log(Level.SEVERE, "failed to close subtransaction, runtime exception; id: " + id, e);
                // A runtime failure here propagates at once, so a commit SQLException already held
                // is logged but not thrown.
                throw e;
            } finally {
                // Set on every path, so a second close() returns immediately.
                closed = true;
            }
        }
        if (firstException != null) {
            throw firstException;
        }
    }

    @Override
    public String toString() {
        return "transaction start; id: " + id + "; type: virtual; idStack: " + idStack;
    }
}
