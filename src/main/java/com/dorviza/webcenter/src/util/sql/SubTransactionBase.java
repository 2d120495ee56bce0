/*
 * Shared base for the transaction wrappers: it gives each instance an increasing id, records where
 * it was created and keeps two listener queues, one for commit and one for rollback outcomes.
 * addListener and removeListener repeat each change on the parent when one is set. Subclasses call
 * informListeners after a successful commit or rollback and the two-argument form after a failed
 * one; both drain the queue they use, so a registration is reported at most once.
 */
package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.vm.StackTools;
import com.dorviza.webcenter.src.util.sql.TransactionEventListener.CommitInfo;
import com.dorviza.webcenter.src.util.sql.TransactionEventListener.Type;

import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class SubTransactionBase implements SubTransaction {
    private static final Logger log = LogMgr.getLogger(SubTransaction.class);
    /**
     * getAndIncrement hands out 0, 1, 2 and so on across all threads, so the id in log lines names
     * one transaction.
     */
    static final private AtomicLong counter = new AtomicLong(0);

    /**
     * Reads real and level from the enclosing transaction when asked rather than copying them, so
     * a listener sees the current values.
     */
    protected class CommitInfoImpl implements CommitInfo {
        final Type type;

        CommitInfoImpl(final Type type) {
            this.type = type;
        }

        @Override
        public Type type() {
            return this.type;
        }

        @Override
        public boolean real() {
            return null == SubTransactionBase.this.parent;//virtual has parent set to something
        }

        @Override
        public int level() {
            return SubTransactionBase.this.level;
        }

        @Override
        public String toString() {
            return "Commit Info; type: " + this.type + "; real: " + this.real() + "; level: " + this.level();
        }

    };

    /**
     * Orders by priority, then by sequence within one priority; equality looks only at the wrapped
     * listener and also matches a bare listener.
     */
    private final static class TransactionEventListenerWrapper implements Comparable<TransactionEventListenerWrapper> {

        private final TransactionEventListener eventListener;
        private final int priority;
        private final int sequence;

        public TransactionEventListenerWrapper(TransactionEventListener eventListener, int priority, int sequence) {
            super();
            this.eventListener = eventListener;
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TransactionEventListenerWrapper o) {

            if (this.priority == o.priority)
                return this.sequence - o.sequence;

            return this.priority - o.priority;
        }

        @Override
        public boolean equals(Object obj) {

            if (obj instanceof TransactionEventListenerWrapper)
                return Objects.equals(this.eventListener, ((TransactionEventListenerWrapper)obj).eventListener);

            if (obj instanceof TransactionEventListener)
                return Objects.equals(this.eventListener, obj);

            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.eventListener);
        }
    }

    protected boolean closed = false;
    protected final Connection connection;
    //for debugging: records where the transaction was created
    protected final Throwable initPoint;
    protected final long id;
    /**
     * 0 marks the top level; informListeners calls commitImpl after each listener only when the
     * info reports level 0.
     */
    protected int level;
    /**
     * When set, listener registrations and removals are forwarded to it; CommitInfoImpl.real()
     * reports true only while it is null.
     */
    protected SubTransaction parent;
    protected final TransactionListenerQueue rollbackListeners;
    protected final TransactionListenerQueue commitListeners;

    protected SubTransactionBase(final Connection connection) {
        this.level = 0;//level defined by default locally is 0
        this.id = SubTransactionBase.counter.getAndIncrement();
        this.rollbackListeners = new TransactionListenerQueue();
        this.commitListeners = new TransactionListenerQueue();
        this.connection = connection;
        // The creation-site stack is captured once here and logged by lateClose, so a transaction
        // left open can be traced to the code that opened it.
        this.initPoint = new Throwable("Transaction was inited here");
        StackTools.trimStack(this.initPoint);
    }

    /**
     * Closes a transaction its owner left open, logging a warning with the cause and the creation
     * site; on a closed transaction it does nothing, and a close failure is logged with the
     * creation site rather than thrown.
     */
    public void lateClose(final String cause) {
        if (!this.closed) {
            log.log(Level.WARNING, "transaction closed by " + cause + "; id: " + this.id, this.initPoint);
            try {
                this.close();
            } catch (final Exception e) {
                this.initPoint.initCause(e);
                log.log(Level.SEVERE, "close threw exception; id: " + this.id, this.initPoint);
            }
        }
    }

    protected void checkClosed() throws SQLException {
        if (this.closed)
            throw new SQLException("SubTransaction already closed");
    }

    @Override
    public void addListener(TransactionEventListener l, ListenerPriority priority) throws SQLException {

        this.checkClosed();

        // A listener is queued once for each event type it is interested in; if already queued for
        // that type it keeps its first priority, since contains compares by the listener's equals.
        for (Type t : l.interest()) {
            switch (t) {
            case COMMIT:
                if (!this.commitListeners.contains(l)) {
                    this.commitListeners.add(l, priority.value());
                }
                break;
            case ROLLBACK:
                if (!this.rollbackListeners.contains(l)) {
                    this.rollbackListeners.add(l, priority.value());
                }
                break;
            }
        }
        if (null != this.parent)
            this.parent.addListener(l, priority);
    }

    @Override
    public void removeListener(TransactionEventListener l) throws SQLException {
        this.checkClosed();
        this.commitListeners.remove(l);
        this.rollbackListeners.remove(l);
        if (null != this.parent)
            this.parent.removeListener(l);
    }

    protected void informListeners(CommitInfo info) throws SQLException {

        Exception r = null;
        TransactionListenerQueue toInform;
        // On rollback, commit listeners are dropped without being told, and both they and the
        // rollback listeners are unregistered from the parent; a closed parent makes
        // removeListener throw, which becomes an IllegalStateException.
        if (info.type() == Type.ROLLBACK) {
            toInform = this.rollbackListeners;
            try {
                for (Optional<TransactionEventListener> val = this.commitListeners.poll(); val.isPresent(); val = this.commitListeners.poll()) {
                    if (null != this.parent)
                        this.parent.removeListener(val.get());
                }
                for (TransactionEventListener tel : this.rollbackListeners.toArray()) {
                    if (null != this.parent)
                        this.parent.removeListener(tel);
                }
            } catch (final SQLException e) {
                log.log(Level.SEVERE, "id: " + this.id + "; tried to to inform listeners on a closed transaction", e);
                throw new IllegalStateException("tried to to inform listeners on a closed transaction", e);
            }
        } else {
            // On commit, rollback listeners are discarded unannounced, but they stay registered
            // with the parent.
            this.rollbackListeners.clear();
            toInform = this.commitListeners;
        }

        // Listeners leave the queue in ascending priority, so NORMAL (0) ones run before WFE
        // (Integer.MAX_VALUE) ones. Each gets a fresh SubTransaction, which is rolled back if the
        // listener throws a RuntimeException. SQLExceptions from opening, rolling back or closing
        // it are not collected and leave the loop at once, with later listeners still queued.
        for (Optional<TransactionEventListener> tel = toInform.poll(); tel.isPresent(); tel = toInform.poll()) {
            final SubTransaction subtransaction = SubTransaction.getSubTransaction(this.connection);//we need new transaction because the listeners may perform sql operations and we already are closing our transaction
            try {
                tel.get().commitEvent(info);
            } catch (final RuntimeException e) {
                // Only the first failure is kept for rethrowing; later ones are only logged, and
                // the remaining listeners still run.
                if (null == r) {
                    log.log(Level.SEVERE, "id: " + this.id + "; runtime exeption when reporting to event listener, will rethrow when done", e);
                    r = e;
                } else
                    log.log(Level.SEVERE, "id: " + this.id + "; another runtime exeption when reporting to event listener, only first will be rethrown", e);
                subtransaction.rollback();
            } finally {
                subtransaction.close();
                // At level 0 commitImpl follows every listener: with three listeners where the
                // second throws, commitImpl runs three times, the second's SubTransaction is
                // rolled back, and its RuntimeException is thrown after the loop.
                if (0 == info.level())
                    try {
                        this.connection.commitImpl();
                        log.log(Level.INFO, "transaction real commit after reporting to event listener; id: " + this.id + "; type: sql commit");
                    } catch (final SQLException e) {
                        log.log(Level.SEVERE, "failed to do real commit after reporting to event listener; id: " + this.id, e);
                        if (null == r) {
                            log.log(Level.SEVERE, "id: " + this.id + "; exeption on real commit after reporting to event listener", e);
                            r = e;
                        } else
                            log.log(Level.SEVERE, "id: " + this.id + "; another exeption on real commit after reporting to event listener, only first will be rethrown", e);
                    }
            }
        }

        if (null != r) {
            if (r instanceof SQLException) {
                throw (SQLException) r;
            } else if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            } else {
                throw new IllegalStateException("Illegal exception detected", r);//we should never get here!!
            }
        }
    }

    /**
     * Used when the commit or rollback itself failed: each queued listener gets exception() with
     * that SQLException, and no SubTransaction or commit is involved. Unlike the success path, a
     * failed commit leaves the rollback listeners queued.
     */
    protected void informListeners(CommitInfo info, SQLException e) {

        TransactionListenerQueue toInform;
        if (info.type() == Type.ROLLBACK) {
            toInform = this.rollbackListeners;
            try {
                for (Optional<TransactionEventListener> val = this.commitListeners.poll(); val.isPresent(); val = this.commitListeners.poll()) {
                    if (null != this.parent)
                        this.parent.removeListener(val.get());
                }
                for (TransactionEventListener tel : this.rollbackListeners.toArray()) {
                    if (null != this.parent)
                        this.parent.removeListener(tel);
                }
            } catch (final SQLException e2) {
                log.log(Level.SEVERE, "id: " + this.id + "; tried to to inform listeners on a closed transaction", e);
                //logged only; the listeners are still informed below
            }
        } else {
            toInform = this.commitListeners;
        }

        // A listener's RuntimeException is logged and swallowed so every queued listener is still
        // told, and the SQLException being handled stays the one reported.
        for (Optional<TransactionEventListener> tel = toInform.poll(); tel.isPresent(); tel = toInform.poll()) {
            try {
                tel.get().exception(info, e);
            } catch (final RuntimeException r) {
                log.log(Level.SEVERE, "id: " + this.id + "; runtime exeption when reporing exception to event listener, will swallow since sql exception is more important", r);
            }
        }
    }

}
