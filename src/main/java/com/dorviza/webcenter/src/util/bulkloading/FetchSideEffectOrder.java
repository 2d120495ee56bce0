package com.dorviza.webcenter.src.util.bulkloading;

import java.util.Collection;

/**
 * Ensures an order between several side effects, possibly
 * in combination with FetchResults that have to jump in.
 */
public class FetchSideEffectOrder {

	private InOrder last = null;

	/**
	 * Creates the next entry in the sequence.
	 *
	 * @return An entry that is executed after all previously created ones.
	 */
	public InOrder next() {
		// The first entry has no predecessor, so it is ready at once and runs as soon as its
		// action is set.
		if(last == null) {
			InOrder next = new InOrder();
			next.setReady();
			return last = next;
		} else {
			InOrder next = new InOrder();
			// If the previous entry already ran, setNext makes the new entry ready at once.
			last.setNext(next);
			return last = next;
		}
	}

	/**
	 * An action to execute as part of sequenced
	 * side effects, i.e. effects that have a
	 * fixed order
	 *
	 */
	public interface Action {
		void execute() throws Exception;
	}

	/**
	 * An entry defining in which relative order the
	 * calls on the given entity (collection, api,
	 * anything) have to happen, due to side effects.
	 */
	public static class InOrder {
		/** Whether the previous entry has been executed,
		 * so this one may execute once its action is set.
		 */
		private boolean ready = false;

		/**
		 * Keeps a track whether this has already been
		 * executed or not. Executed means the call has
		 * been made, not that it has finished
		 */
		private boolean executed = false;

		/** What to call */
		private Action action = null;

		/** Errors are also written to this */
		private FetchResult<?> errorsTo = null;

		/** The next to be called after this is executed */
		private InOrder next = null;

		/**
		 * Internal call to mark this as ready and execute it
		 * after the previous entry has been executed.
		 */
		private void setReady() {
			ready = true;
			executeIfReady();
		}

		/**
		 * Connects to the next entry and makes it ready
		 * if this one has already been executed.
		 */
		private void setNext(InOrder next) {
			this.next = next;
			if(executed) {
				next.setReady();
			}
		}

		/**
		 * An entry runs only when ready and given an action; executed guards against a second run.
		 */
		private void executeIfReady() {
			if(ready && action != null && !executed) {
				executed = true;

				try {
					action.execute();
				} catch(Exception e) {
					// errorsTo is null for entries from markUsed, but their empty action cannot
					// throw.
					errorsTo.resolveWithException(e);
				}

				// The next entry is released even when this action failed, so one error does not
				// stall the chain.
				if(next != null) {
					next.setReady();
				}
			}
		}

		/**
		 * This specifies that the given action is
		 * part of this order.
		 *
		 * @param action Action
		 * @param errorsTo Receives an exception thrown by the action
		 */
		public void use(Action action, FetchResult<?> errorsTo) {
			// An entry takes exactly one action; markUsed checks action first so a skip after use
			// is a no-op.
			if(this.action != null) {
				throw new IllegalStateException("Action set twice.");
			}

			this.errorsTo = errorsTo;
			this.action = action;

			executeIfReady();
		}

		public <T> void add(Collection<T> list, T item, FetchResult<?> errorsTo) {
			use(new Action() { public void execute() {list.add(item);} }, errorsTo);
		}

		/**
		 * Marks it as used without actually doing anything in between.
		 */
		public void markUsed() {
			// Gives the entry an empty action so the chain moves on past it without a side effect.
			if(action == null) {
				use(new Action() { public void execute() {} }, null);
			}
		}
	}
}
