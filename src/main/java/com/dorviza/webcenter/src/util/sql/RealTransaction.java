/*
 * Wraps a connection that is in autocommit mode in a top-level transaction, fixing its id, its
 * level of 0 and its parent at construction. The constructor asks the connection to start the real
 * transaction and switches autocommit back on if that fails. commit and rollback call the
 * connection's commitImpl or rollbackImpl, then pass the outcome to the listener handling
 * inherited from SubTransactionBase. close commits, then ends the real transaction on the
 * connection and marks the object closed, so commit and rollback may run repeatedly before close
 * but throw after it.
 */
package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.sql.TransactionEventListener.CommitInfo;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RealTransaction extends SubTransactionBase {

    private final static Logger log = LogMgr.getLogger(SubTransaction.class);

    /**
     * Holds only this transaction's id as text; it appears in the start log line and in toString.
     */
    protected final String idStack;

    protected RealTransaction(final Connection connection) throws SQLException {
        super(connection);

        final boolean oldAutoCommitVal = connection.getAutoCommit();

        // Precondition: autocommit must be on. A connection already inside a transaction is
        // rejected before anything on it is changed; callers use a VirtualTransaction there.
        if (false == oldAutoCommitVal) {
            throw new IllegalStateException("RealTransaction cannot be used inside a real transaction. Use a VirtualTransaction in that case instead!");
        } else {
            try {
                this.parent = connection.startRealTransaction(this);
                idStack = "" + this.id;
                this.level = 0;
                log.log(Level.INFO, "transaction start; id: " + this.id + "; type: change autocommit; idStack: " + idStack);
            } catch (final SQLException e) {
                // Marks the half-built object closed so that a later close or lateClose does
                // nothing, then tries to switch autocommit back on; a failure there is chained
                // onto the original exception, which is the one rethrown.
                this.closed = true;
                log.log(Level.SEVERE, "failed to create subtransaction; id: " + this.id, e);
                try {
                    connection.setAutoCommitImpl(true);
                } catch (final SQLException sqlExc) {
                    e.setNextException(sqlExc);
                    log.log(Level.SEVERE, "failed to revert autocommit state; id: " + this.id, sqlExc);
                }
                throw e;
            } catch (final RuntimeException e) {
                this.closed = true;
                log.log(Level.SEVERE, "failed to create subtransaction, runtime exception; id: " + this.id, e);
                throw e;
            }
        }
    }

    @Override
    public void commit() throws SQLException {
        this.checkClosed();

        final CommitInfo info = new CommitInfoImpl(TransactionEventListener.Type.COMMIT);

        try {
            try {
                this.connection.commitImpl();
                log.log(Level.INFO, "transaction commit; id: " + this.id + "; type: sql commit");
            } catch (final SQLException e) {
                log.log(Level.SEVERE, "failed to do real commit; id: " + this.id, e);
                throw e;
            }
            // Listeners run only after the database commit succeeded; an SQLException from either
            // step reaches the outer catch, where listeners still queued get exception() instead
            // of commitEvent().
            this.informListeners(info);
        } catch (final SQLException e) {
            this.informListeners(info, e);
            throw e;
        }
    }


    @Override
    public void rollback() throws SQLException {
        this.checkClosed();

        final CommitInfo info = new CommitInfoImpl(TransactionEventListener.Type.ROLLBACK);

        try {
            try {
                this.connection.rollbackImpl();
                log.log(Level.INFO, "transaction rollback; id: " + this.id + "; type: sql rollback");
            } catch (final SQLException e) {
                log.log(Level.SEVERE, "failed to do real rollback; id: " + this.id, e);
                throw e;
            }
            this.informListeners(info);
        } catch (final SQLException e) {
            this.informListeners(info, e);
            throw e;
        }
    }

    @Override
    public void close() throws SQLException {
        if (this.closed) {
            return;
        }

        SQLException firstException = null;
        try {
            // Pending work is always committed first; a commit failure is only kept, so
            // endRealTransaction still runs and the object is still marked closed.
            this.commit();
        } catch (final SQLException e) {
            log.log(Level.SEVERE, "failed to commit; id: " + this.id, e);
            firstException = e;
        } finally {
            try {
                this.connection.endRealTransaction(this);
                log.log(Level.INFO, "transaction close; id: " + this.id + "; type: change autocommit");
            } catch (final SQLException e) {
                log.log(Level.SEVERE, "failed to set autocommit to true; id: " + this.id, e);
                // The commit failure stays the thrown exception and the end failure is chained
                // behind it, so neither is lost.
                if (firstException == null) {
                    firstException = e;
                } else {
                    firstException.setNextException(e);
                }
            } catch (final RuntimeException e) {
                log.log(Level.SEVERE, "failed to close subtransaction, runtime exception; id: " + this.id, e);
                throw e;
            } finally {
                this.closed = true;
            }
        }

        if (firstException != null) {
            throw firstException;
        }
    }

    @Override
    public String toString() {
        return "transaction start; id: " + this.id + "; type: real; idStack: " + this.idStack;
    }
}
