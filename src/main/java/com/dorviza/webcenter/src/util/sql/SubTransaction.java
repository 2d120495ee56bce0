package com.dorviza.webcenter.src.util.sql;

import java.sql.SQLException;

/**
 * Transaction to be used on top of Connection wrapped proper, not PooledConnection.
 */
public interface SubTransaction {

    /**
     * Static method for retrieving appropriate SubTransaction object.
     * Selection of implementation depends on state of corresponding Connection object autocommit state
     *
     * @return Transaction for given connection
     * @throws SQLException thrown this exception if connection is in unsuitable state.
     */
    static SubTransaction getSubTransaction(final Connection con) throws SQLException {
        // Autocommit on means no transaction is open yet, so a real one is started; otherwise the
        // new transaction nests inside the current one.
        final boolean autoCommitVal = con.getAutoCommit();
        if (autoCommitVal) {
            return new RealTransaction(con);
        } else {
            return new VirtualTransaction(con);
        }
    }

    /**
     * Static method for retrieving appropriate SubTransaction object.
     * Selection of implementation depends on state of corresponding Connection object autocommit state
     *
     * @return Transaction for given connection
     * @throws SQLException thrown this exception if connection is in unsuitable state.
     */
    static SubTransaction getEventGroupTransaction(final Connection con) throws SQLException {
        // Same choice as getSubTransaction, except that outside a transaction the result is an
        // EventGroupingOnlyTransaction rather than a RealTransaction.
        final boolean autoCommitVal = con.getAutoCommit();
        if (autoCommitVal) {
            return new EventGroupingOnlyTransaction(con);
        } else {
            return new VirtualTransaction(con);
        }
    }

    void commit() throws SQLException;

    void rollback() throws SQLException;

    void close() throws SQLException;

    public static enum ListenerPriority {
        NORMAL(0),
        /**
         * Integer.MAX_VALUE puts WFE listeners after every NORMAL listener.
         */
        WFE(Integer.MAX_VALUE), 
        ;

        private final int priority;

        private ListenerPriority(int priority) {
            this.priority = priority;
        }

        /**
         * The integer value assigned to this priority. Larger numbers are being sorted to the end of the list.
         * @return
         */
        public int value() {
            return this.priority;
        }
    }

    void addListener(TransactionEventListener l, ListenerPriority priority) throws SQLException;

    /**
     * Inform about the commit status when performing {@link #commit()}, {@link #rollback()} or {@link #close()}.
     *
     * @param l
     * @throws SQLException if the transaction is already closed
     */
    default void addListener(TransactionEventListener l) throws SQLException {
        this.addListener(l, SubTransaction.ListenerPriority.NORMAL);
    }

    /**
     * Remove a previously added listener. The method will not complain if the listener was never added.
     *
     * @param l
     * @throws SQLException if the transaction is already closed
     */
    void removeListener(TransactionEventListener l) throws SQLException;
}
