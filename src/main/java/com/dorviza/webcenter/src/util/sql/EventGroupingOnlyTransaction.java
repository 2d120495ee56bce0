package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;

import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * This class allows grouping of listeners to a transaction without a database transaction of its own. Real
 * transactions may be started inside this 'transaction', but it cannot itself be started inside a real transaction.
 */
public class EventGroupingOnlyTransaction extends SubTransactionBase {
    private static final Logger log = LogMgr.getLogger(EventGroupingOnlyTransaction.class);

    protected EventGroupingOnlyTransaction(final Connection connection) throws SQLException {
        super(connection);
        final boolean autoCommitVal = connection.getAutoCommit();
        // Auto-commit off means a real transaction is open, which a grouping transaction may not
        // enclose.
        if (!autoCommitVal) {
            throw new IllegalStateException(
                    "EventGroupingOnlyTransaction cannot be used inside a real transaction. Use a normal VirtualTransaction in that case instead!");
        }
        // Level -1 marks a grouping entry that has no database transaction.
        level = -1;
        parent = connection.startGroupingTransaction(this);
    }

    @Override
    public void commit() throws SQLException {// No commit logic, but event listener calls need to be done
        checkClosed();
        final TransactionEventListener.CommitInfo info = new CommitInfoImpl(TransactionEventListener.Type.COMMIT);
        informListeners(info);
    }

    @Override
    public void rollback() throws SQLException {// No rollback logic, but event listener calls need to be done
        checkClosed();
        final TransactionEventListener.CommitInfo info = new CommitInfoImpl(TransactionEventListener.Type.ROLLBACK);
        informListeners(info);
    }

    @Override
    public void close() throws SQLException {
        if (closed) return;
        try {
            // Closing always fires the commit listeners; the transaction is removed from the stack
            // and marked closed even if a listener throws.
            commit();
        } finally {
            try {
                connection.endGroupingTransaction(this);
            } finally {
                closed = true;
            }
        }
    }
}
