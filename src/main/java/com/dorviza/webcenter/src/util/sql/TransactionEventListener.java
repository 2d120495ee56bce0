package com.dorviza.webcenter.src.util.sql;

public interface TransactionEventListener {
    public static enum Type {
        COMMIT, ROLLBACK
    }

    /**
     * Stray semicolon; it does not declare anything.
     */
    ;

    /**
     * Listeners informed with this structure when transaction is finished (when {@link SubTransaction#commit} or {@link SubTransaction#rollback} or {@link SubTransaction#close} methods is called). Type of thrown event and a
     * transaction level is stored inside.
     *
     */
    public interface CommitInfo {

        /**
         * Get the type of the commit event
         *
         * @return the type
         */
        public Type type();

        /**
         * Gets whether the corresponding commit/rollback actually changes the state of the database.
         *
         * @return
         */
        public boolean real();

        /**
         * Gets the level of the commit/rollback, where 0 is the top-level transaction.
         *
         * @return
         */
        public int level();
    }

    /**
     * Function that will be call on registered listeners after processing commit or rollback
     *
     * @param info
     *            event info, including the type: commit or rollback
     */
    public void commitEvent(final CommitInfo info);

    /**
     * Function that will be called instead of {@link #commitEvent} if the commit or rollback of the transaction throws an SQL exception.
     *
     * @param type
     *            event info, including the type: commit or rollback
     * @param problematic
     *            exception that caused that transaction cannot be commited
     */
    public default void exception(final CommitInfo type, final Exception problematic) {
        // By default listeners ignore failed commits and rollbacks.
        ;
    }

    /**
     * The event types this listener wants to be informed about.
     *
     * DEFAULT IMPLEMENTATION: only {@link Type#COMMIT}
     *
     * @return arrays of values that will be interested in
     */
    public default Type[] interest() {
        // Returns a new array on every call, so callers may change it.
        return new Type[] { Type.COMMIT };
    }
}
